package unnamed;

import java.security.GeneralSecurityException;

public abstract class CryptoConfig {
    /**
     * All three templates below refer to the same object.
     */
    public static final String defaultKeysetName = new KeysetConfig().getName();
    public static final KeyTemplate defaultKeyTemplate = KeyTemplate.create();
    public static final KeyTemplate rawKeyTemplate = defaultKeyTemplate;
    public static final KeyTemplate legacyKeyTemplate = rawKeyTemplate;

    public static void registerAll() throws GeneralSecurityException {
        CryptoConfig.registerCore();
    }

    /**
     * ConfigSetter.apply runs only when the feature flag is off. The registration steps before it
     * always run, in this order.
     */
    public static void registerCore() throws GeneralSecurityException {
        Registry.init();
        Registration.register();
        KeysetConfig.configure(true);
        if (FeatureFlags.isEnabled()) {
            return;
        }
        ConfigSetter.apply(true);
    }

    static {
        try {
            // Runs once, when the class is first loaded. A failure here makes the class unusable
            // for the rest of the process.
            CryptoConfig.registerAll();
        }
        catch (GeneralSecurityException generalSecurityException) {
            throw new ExceptionInInitializerError(generalSecurityException);
        }
    }
}
