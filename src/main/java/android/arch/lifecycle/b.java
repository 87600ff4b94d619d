package android.arch.lifecycle;

/**
 * A lifecycle: the states it passes through and the events that move it between them.
 */
public abstract class b {

    /**
     * Events; each moves the lifecycle one state up or down.
     */
    public enum a {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }

    /**
     * States, lowest first: ON_CREATE, ON_START and ON_RESUME move one step up, ON_PAUSE, ON_STOP
     * and ON_DESTROY one step down.
     */
    public enum b_2 {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED
    }
}
