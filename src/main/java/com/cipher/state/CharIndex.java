/*
 * A mutable holder for one public int index, with no behaviour.
 */
package com.cipher.state;

public final class CharIndex {
    public int index;
}
