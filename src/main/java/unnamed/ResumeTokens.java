/*
 * Holds one shared NamedSymbol constant labelled RESUME_TOKEN.
 */
package unnamed;

public abstract class ResumeTokens {

    public static final NamedSymbol resumeToken =
            new NamedSymbol("RESUME_TOKEN");

}
