/*
 * Stand-in for ML Kit (com.google.mlkit:common), which no registry here serves: the failure of a
 * detector, with its error code.
 */
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public MlKitException(String message, int errorCode) {
        super(message + " (error " + errorCode + ")");
    }
}
