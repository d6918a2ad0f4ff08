package unnamed;

import java.security.GeneralSecurityException;

public final class AesCmacKey implements MacPrimitive {
  public final MacKey key;
  public static final FipsSupport.Compatibility notFipsAlgorithm =
      FipsSupport.Compatibility.ALGORITHM_NOT_FIPS;

  public AesCmacKey(MacKey key) throws GeneralSecurityException {
    // Construction fails when the FIPS setting rules out non-FIPS algorithms such as AES-CMAC.
    if (!notFipsAlgorithm.isCompatible()) {
      throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
    }
    this.key = key;
  }
}
