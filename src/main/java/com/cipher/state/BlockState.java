/*
 * Three public mutable int fields, plus static helpers including an in-place reversal of an int
 * array.
 */
package com.cipher.state;

public final class BlockState {
    public int index;
    public int left;
    public int right;

    public static void reverseKeys(int[] keys) {
        // Swaps from both ends until they meet, so {1,2,3} becomes {3,2,1}.
        for (int low = 0, high = keys.length - 1; low < high; low++, high--) {
            final int key = keys[low];
            keys[low] = keys[high];
            keys[high] = key;
        }
    }

    public static int mix(int value) {
        return value;
    }
}
