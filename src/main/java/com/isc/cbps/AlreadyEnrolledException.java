/*
 * A CbpsException subtype built only with no message or cause.
 */
package com.isc.cbps;

public class AlreadyEnrolledException extends CbpsException {
    public AlreadyEnrolledException() {
        super();
    }
}
