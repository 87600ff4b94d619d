package android.arch.lifecycle;

/**
 * The owner of a lifecycle, handed to its observers with each event.
 */
public interface c {
}
