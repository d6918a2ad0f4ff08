/*
 * Registers primitives with Tink once, when the class is first loaded, because the static
 * initializer calls registerAll, which delegates to registerCore. The keyset name and the template
 * fields are set during the same load.
 */
package unnamed;

import com.google.crypto.tink.config.TinkFips;
import com.google.crypto.tink.mac.AesCmacKeyManager;
import com.google.crypto.tink.mac.HmacKeyManager;
import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

public abstract class CryptoConfig {
    public static final String defaultKeysetName = new KeysetConfig().getName();
    public static final RegistryConfig defaultKeyTemplate = RegistryConfig.getDefaultInstance();
    /**
     * rawKeyTemplate and legacyKeyTemplate both refer to the same default RegistryConfig instance
     * as defaultKeyTemplate.
     */
    public static final RegistryConfig rawKeyTemplate = defaultKeyTemplate;
    public static final RegistryConfig legacyKeyTemplate = rawKeyTemplate;

    public static void registerAll() throws GeneralSecurityException {
        CryptoConfig.registerCore();
    }

    /**
     * The AES-CMAC key manager is registered only when Tink is not restricted to FIPS. The registration steps before it
     * always run, in this order.
     */
    public static void registerCore() throws GeneralSecurityException {
        Registry.init();
        Registration.register();
        // The true argument allows new HMAC keys to be generated, not just existing ones to be
        // used.
        HmacKeyManager.register(true);
        if (TinkFips.useOnlyFips()) {
            return;
        }
        AesCmacKeyManager.register(true);
    }

    static {
        try {
            CryptoConfig.registerAll();
        }
        catch (GeneralSecurityException generalSecurityException) {
            // If registration fails, the class stays uninitialized, and the JVM reports
            // NoClassDefFoundError on any later use of it.
            throw new ExceptionInInitializerError(generalSecurityException);
        }
    }
}
