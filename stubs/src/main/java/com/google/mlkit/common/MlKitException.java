/*
 * Stand-in for ML Kit (com.google.mlkit:common), which no registry here serves.
 */
package com.google.mlkit.common;

public class MlKitException extends Exception {
    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
