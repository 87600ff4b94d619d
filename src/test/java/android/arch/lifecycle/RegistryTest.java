package android.arch.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RegistryTest {

    private final c owner = new c() {
    };
    private final d registry = new d(owner);
    private final List<String> events = new ArrayList<>();

    private a observer(String name) {
        return (source, event) -> {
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
        registry.a(observer("one"));
        expect();
        registry.a(b.a.ON_CREATE);
        registry.a(b.a.ON_START);
        expect("one:ON_CREATE", "one:ON_START");
        registry.a(observer("two"));
        expect("two:ON_CREATE", "two:ON_START");
        registry.a(b.a.ON_RESUME);
        expect("one:ON_RESUME", "two:ON_RESUME");
        registry.a(b.a.ON_STOP);
        expect("two:ON_PAUSE", "two:ON_STOP", "one:ON_PAUSE", "one:ON_STOP");
        registry.a(b.a.ON_DESTROY);
        expect("two:ON_DESTROY", "one:ON_DESTROY");
        registry.a(observer("late"));
        expect();
    }

    @Test
    public void settingTheStateSendsNothingUntilTheNextEvent() {
        registry.a(observer("one"));
        registry.a(b.b_2.RESUMED);
        expect();
        registry.a(b.a.ON_PAUSE);
        expect("one:ON_CREATE", "one:ON_START");
    }

    @Test
    public void anEventSentFromACallbackWaitsForTheRunningPass() {
        registry.a(b.a.ON_CREATE);
        registry.a((source, event) -> {
            events.add("one:" + event);
            if (event == b.a.ON_START) {
                registry.a(b.a.ON_RESUME);
                events.add("one:sent");
            }
        });
        registry.a(observer("two"));
        expect("one:ON_CREATE", "two:ON_CREATE");
        registry.a(b.a.ON_START);
        expect("one:ON_START", "one:sent", "one:ON_RESUME", "two:ON_START", "two:ON_RESUME");
    }
}
