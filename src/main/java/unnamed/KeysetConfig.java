/*
 * Returns a fixed Tink type URL for an HMAC key as the name.
 */
package unnamed;

public final class KeysetConfig {
    public String getName() {
        return "type.googleapis.com/google.crypto.tink.HmacKey";
    }
}
