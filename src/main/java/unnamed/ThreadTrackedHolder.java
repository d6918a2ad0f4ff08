package unnamed;

/** Node holding a thread; the no-argument constructor registers the current thread. */
public final class ThreadTrackedHolder {

  static final ThreadTrackedHolder UNTRACKED = new ThreadTrackedHolder(false);

  volatile Thread thread;
  volatile ThreadTrackedHolder next;

  public ThreadTrackedHolder() {
    ThreadRegistry.instance().putThread(this, Thread.currentThread());
  }

  public ThreadTrackedHolder(boolean unused) {}
}
