/*
 * An unchecked exception whose only constructor wraps a cause throwable.
 */
package com.e.a.a.b;

public class DecodeException extends RuntimeException {
    public DecodeException(Throwable cause) {
        super(cause);
    }
}
