/*
 * An owner hands out a ReadyListener, whose single onReady callback takes and returns nothing.
 */
package unnamed;

public interface ProviderOwner {
    ReadyListener getReadyListener();

    interface ReadyListener {
        void onReady();
    }
}
