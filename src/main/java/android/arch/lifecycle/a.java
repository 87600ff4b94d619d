package android.arch.lifecycle;

/**
 * Receives the events of a lifecycle.
 */
public interface a {
    void a(c owner, b.a event);
}
