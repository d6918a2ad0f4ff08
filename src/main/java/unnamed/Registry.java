/*
 * Registers Tink's MAC primitives through MacConfig, passing on any GeneralSecurityException.
 */
package unnamed;

import com.google.crypto.tink.mac.MacConfig;

import java.security.GeneralSecurityException;

public final class Registry {
    public static void init() throws GeneralSecurityException {
        MacConfig.register();
    }
}
