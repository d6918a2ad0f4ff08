/*
 * Holds an AES-CMAC key as a MAC primitive, and refuses to construct when Tink's FIPS setting
 * permits only FIPS-approved algorithms.
 */
package unnamed;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.mac.AesCmacKey;

import java.security.GeneralSecurityException;

public final class ChunkedAesCmacImpl implements MacPrimitive {
  public final AesCmacKey key;
  /**
   * isCompatible on ALGORITHM_NOT_FIPS is false exactly when Tink runs in FIPS-only mode.
   */
  public static final TinkFipsUtil.AlgorithmFipsCompatibility notFipsAlgorithm =
      TinkFipsUtil.AlgorithmFipsCompatibility.ALGORITHM_NOT_FIPS;

  public ChunkedAesCmacImpl(AesCmacKey key) throws GeneralSecurityException {
    // Construction fails when the FIPS setting rules out non-FIPS algorithms such as AES-CMAC.
    if (!notFipsAlgorithm.isCompatible()) {
      throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
    }
    this.key = key;
  }
}
