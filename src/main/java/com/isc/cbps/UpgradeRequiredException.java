/*
 * Gives one failure kind its own CbpsException subtype, built only through the parent's
 * no-argument constructor.
 */
package com.isc.cbps;

public class UpgradeRequiredException extends CbpsException {
    public UpgradeRequiredException() {
        super();
    }
}
