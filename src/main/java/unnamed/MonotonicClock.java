/*
 * A source of the current time as a long, read through now().
 */
package unnamed;

public interface MonotonicClock {
    long now();
}
