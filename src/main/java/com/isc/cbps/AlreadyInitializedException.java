/*
 * An unchecked CbpsException subtype with no message or cause.
 */
package com.isc.cbps;

public class AlreadyInitializedException extends CbpsException {
    public AlreadyInitializedException() {
        super();
    }
}
