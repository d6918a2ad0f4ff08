package com.app.core.error;

/** A failure known by its number. */
public class CodedException extends RuntimeException {
    public final int code;

    public CodedException(int code) {
        super("error " + code);
        this.code = code;
    }
}
