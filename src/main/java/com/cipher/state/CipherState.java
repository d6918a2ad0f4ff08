/*
 * A mutable pair of one public int index and one char value.
 */
package com.cipher.state;

public final class CipherState {
    public int index;
    public char value;
}
