/*
 * The unchecked base of the payments SDK exceptions, carrying no message or cause.
 */
package com.isc.cbps;

public class CbpsException extends RuntimeException {
    public CbpsException() {
        super();
    }
}
