/*
 * Callback that receives values of any type through onNext and an end signal through onComplete.
 */
package unnamed;

public interface ValueObserver {
    void onNext(Object value);

    void onComplete();
}
