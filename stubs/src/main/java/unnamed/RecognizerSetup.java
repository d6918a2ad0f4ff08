/*
 * Stand-in for the card scanner's TensorFlow Lite set-up: there is no native runtime to load.
 */
package unnamed;

public final class RecognizerSetup {
}
