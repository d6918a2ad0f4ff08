/*
 * Represents operation state through State subclasses Pending, Success and Failure, where Failure
 * carries a Throwable. PENDING is a shared Pending instance.
 */
package unnamed;

public interface AsyncOperation {
    State PENDING = new State.Pending();

    abstract class State {
        public static final class Pending extends State {
        }

        public static final class Success extends State {
        }

        public static final class Failure extends State {
            private final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            public Throwable getCause() {
                return this.cause;
            }
        }
    }
}
