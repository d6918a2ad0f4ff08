/*
 * An unchecked exception whose only constructor wraps a cause throwable.
 */
package com.e.c.c;

public class CryptoException extends RuntimeException {
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
