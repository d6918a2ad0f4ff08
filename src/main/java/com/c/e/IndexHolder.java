/*
 * A mutable holder for one public int field, with no methods.
 */
package com.c.e;

public class IndexHolder {
    public int index;
}
