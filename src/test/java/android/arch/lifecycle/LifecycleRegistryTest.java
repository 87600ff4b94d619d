/*
 * Checks that the registry moves observers one event at a time and in the required order. Each
 * observer appends "name:EVENT" to events, and expect compares and then clears that list, so each
 * check covers only the events since the one before.
 */
package android.arch.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LifecycleRegistryTest {

    /**
     * The lambda reads this.registry only when called, so it can be declared before the field it
     * returns.
     */
    private final LifecycleOwner owner = () -> this.registry;
    private final LifecycleRegistry registry = new LifecycleRegistry(owner);
    private final List<String> events = new ArrayList<>();

    private GenericLifecycleObserver observer(String name) {
        return (source, event) -> {
            // Every callback must receive the same owner that was given to the registry.
            assertSame(owner, source);
            events.add(name + ":" + event);
        };
    }

    private void expect(String... expected) {
        assertEquals(String.join(" ", expected), String.join(" ", events));
        events.clear();
    }

    @Test
    public void observersAreMovedStepByStepToTheState() {
        registry.addObserver(observer("one"));
        expect();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        expect("one:ON_CREATE", "one:ON_START");
        registry.addObserver(observer("two"));
        expect("two:ON_CREATE", "two:ON_START");
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        expect("one:ON_RESUME", "two:ON_RESUME");
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Going down runs newest first: two is lowered all the way before one gets anything.
        expect("two:ON_PAUSE", "two:ON_STOP", "one:ON_PAUSE", "one:ON_STOP");
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        expect("two:ON_DESTROY", "one:ON_DESTROY");
        registry.addObserver(observer("late"));
        expect();
    }

    @Test
    public void settingTheStateSendsNothingUntilTheNextEvent() {
        registry.addObserver(observer("one"));
        registry.markState(Lifecycle.State.RESUMED);
        expect();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        // markState sent nothing; ON_PAUSE sets the state to STARTED, and one is raised from
        // INITIALIZED in two steps.
        expect("one:ON_CREATE", "one:ON_START");
    }

    @Test
    public void anEventSentFromACallbackWaitsForTheRunningPass() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        registry.addObserver((GenericLifecycleObserver) (source, event) -> {
            events.add("one:" + event);
            if (event == Lifecycle.Event.ON_START) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                events.add("one:sent");
            }
        });
        registry.addObserver(observer("two"));
        expect("one:ON_CREATE", "two:ON_CREATE");
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // The nested ON_RESUME is deferred: one's ON_START returns ("one:sent") before any
        // ON_RESUME, the running pass stops, and the next round raises one to RESUMED before two
        // starts.
        expect("one:ON_START", "one:sent", "one:ON_RESUME", "two:ON_START", "two:ON_RESUME");
    }
}
