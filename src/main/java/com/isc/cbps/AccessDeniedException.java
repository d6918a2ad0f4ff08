/*
 * A CbpsException subtype that carries no message and no cause.
 */
package com.isc.cbps;

public class AccessDeniedException extends CbpsException {
    public AccessDeniedException() {
        super();
    }
}
