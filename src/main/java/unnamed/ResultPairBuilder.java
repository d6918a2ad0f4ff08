/*
 * A GeneratedMessageBase.Builder that passes its constructor argument straight to the superclass.
 */
package unnamed;

public final class ResultPairBuilder extends GeneratedMessageBase.Builder {
    public ResultPairBuilder(Object unused) {
        super(unused);
    }
}
