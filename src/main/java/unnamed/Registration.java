/*
 * Registers Tink's MAC primitives through MacConfig, passing on any GeneralSecurityException.
 */
package unnamed;

import com.google.crypto.tink.mac.MacConfig;

import java.security.GeneralSecurityException;

public final class Registration {
    public static void register() throws GeneralSecurityException {
        MacConfig.register();
    }
}
