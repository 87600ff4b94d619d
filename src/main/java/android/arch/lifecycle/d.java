package android.arch.lifecycle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class d extends b {

    /**
     * Invariant: at any moment of time for observer1 & observer2:
     * if addition_order(observer1) < addition_order(observer2), then
     * state(observer1) >= state(observer2).
     */
    private android.arch.a.a.a<Object, d.a> a_4 = new android.arch.a.a.a<>();
    /**
     * Current state; starts at INITIALIZED and is what every observer is brought up or down to.
     */
    private b.b_2 b_3;
    private final c c;
    /**
     * Sync runs only while this is zero; any other value makes a(event) just set the restart flag.
     */
    private int d_2 = 0;
    /**
     * True while e() is running, so an event sent from inside an observer callback does not start
     * a nested sync.
     */
    private boolean e = false;
    /**
     * Set when a new state arrives mid-sync; the loops in c() and d() stop, and e() starts another
     * pass.
     */
    private boolean f = false;
    /**
     * Stack of states: pushed before each observer callback and popped right after it.
     */
    private ArrayList<b.b_2> g = new ArrayList<>();

    public d(@NonNull c owner) {
        this.c = owner;
        this.b_3 = b.b_2.INITIALIZED;
    }

    // the lower of the two states
    static b.b_2 a(@NonNull b.b_2 state1, @Nullable b.b_2 state2) {
        // For example, a(STARTED, CREATED) gives CREATED, and a null second argument gives the
        // first.
        return state2 != null && state2.compareTo(state1) < 0?state2:state1;
    }

    // true when every observer has reached the current state
    private boolean a() {
        if(this.a_4.a() == 0) {
            return true;
        } else {
            b.b_2 eldestObserverState = ((d.a)this.a_4.d().getValue()).a;
            b.b_2 newestObserverState = ((d.a)this.a_4.e().getValue()).a;
            // Because states never rise with addition order, equal eldest and newest states mean
            // all observers share that state.
            return eldestObserverState == newestObserverState && this.b_3 == newestObserverState;
        }
    }

    // state reached after the given event
    static b.b_2 b(b.a event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return b.b_2.CREATED;
            case ON_START:
            case ON_PAUSE:
                return b.b_2.STARTED;
            case ON_RESUME:
                return b.b_2.RESUMED;
            case ON_DESTROY:
                return b.b_2.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    private void b() {
        this.g.remove(this.g.size() - 1);
    }

    private void b(b.b_2 state) {
        this.g.add(state);
    }

    // event that moves an observer one step down from the given state
    private static b.a c(b.b_2 state) {
        switch (state) {
            case INITIALIZED:
                throw new IllegalArgumentException();
            case CREATED:
                return b.a.ON_DESTROY;
            case STARTED:
                return b.a.ON_STOP;
            case RESUMED:
                return b.a.ON_PAUSE;
            case DESTROYED:
                throw new IllegalArgumentException();
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    // moves observers up to the current state, oldest first
    private void c() {
        // Oldest first, so older observers are never below newer ones while moving up.
        Iterator ascendingIterator = this.a_4.c();

        while(ascendingIterator.hasNext() && !this.f) {
            Map.Entry entry = (Map.Entry)ascendingIterator.next();
            d.a observer = (d.a)entry.getValue();

            // The key test runs again after every callback, so an entry stops getting events once
            // a_4.a rejects its key.
            while(observer.a.compareTo(this.b_3) < 0 && !this.f && this.a_4.a(entry.getKey())) {
                this.b(observer.a);
                // One step per callback, e.g. CREATED gets ON_START to reach STARTED; INITIALIZED
                // needs three steps to reach RESUMED.
                observer.a(this.c, d(observer.a));
                this.b();
            }
        }

    }

    // event that moves an observer one step up from the given state
    private static b.a d(b.b_2 state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return b.a.ON_CREATE;
            case CREATED:
                return b.a.ON_START;
            case STARTED:
                return b.a.ON_RESUME;
            case RESUMED:
                throw new IllegalArgumentException();
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    // moves observers down to the current state, newest first
    private void d() {
        // Newest first, so newer observers drop before older ones and the ordering invariant
        // holds.
        Iterator descendingIterator = this.a_4.b();

        while(descendingIterator.hasNext() && !this.f) {
            Map.Entry entry = (Map.Entry)descendingIterator.next();
            d.a observer = (d.a)entry.getValue();

            while(observer.a.compareTo(this.b_3) > 0 && !this.f && this.a_4.a(entry.getKey())) {
                b.a event = c(observer.a);
                // Pushes the state after the event, whereas c() pushes the state before it.
                this.b(b(event));
                observer.a(this.c, event);
                this.b();
            }
        }

    }

    // brings all observers to the current state
    private void e() {
        while(!this.a()) {
            this.f = false;
            // The downward pass goes first, and only when the eldest observer is above the current
            // state.
            if(this.b_3.compareTo(((d.a)this.a_4.d().getValue()).a) < 0) {
                this.d();
            }

            Map.Entry<Object, d.a> newest = this.a_4.e();
            // Checks f again because d() may have stopped early, and checks null because callbacks
            // can empty the map.
            if(!this.f && newest != null && this.b_3.compareTo(newest.getValue().a) > 0) {
                this.c();
            }
        }

        // Cleared so the next a(event) starts without a stale restart request.
        this.f = false;
    }

    public void a(b.a event) {
        // Stored first, so a deferred call still leaves the latest state for the running pass to
        // reach.
        this.b_3 = b(event);
        if(!this.e && this.d_2 == 0) {
            this.e = true;
            this.e();
            this.e = false;
        } else {
            this.f = true;
        }

    }

    // sets the state without dispatching to observers
    public void a(b.b_2 state) {
        // No observer is notified here; they catch up on the next a(event).
        this.b_3 = state;
    }

    // adds an observer and brings it up to the current state, one event per step
    public void a(android.arch.lifecycle.a observer) {
        d.a entry = new d.a();
        entry.a = this.b_3 == b.b_2.DESTROYED ? b.b_2.DESTROYED : b.b_2.INITIALIZED;
        entry.b = observer;
        // The newest observer so far; the new one never goes above it, which keeps the invariant.
        Map.Entry<Object, d.a> previous = this.a_4.e();
        if (this.a_4.a(observer, entry) != null) {
            return;
        }
        boolean reentrant = this.d_2 != 0 || this.e;
        this.d_2++;
        while (entry.a.compareTo(this.a(previous)) < 0) {
            this.b(entry.a);
            entry.a(this.c, d(entry.a));
            this.b();
        }
        if (!reentrant) {
            this.e();
        }
        this.d_2--;
    }

    // state a new observer is brought up to: the lowest of the current state, the newest older
    // observer's state and the state of the observer whose callback is running
    private b.b_2 a(Map.Entry<Object, d.a> previous) {
        b.b_2 parent = this.g.isEmpty() ? null : this.g.get(this.g.size() - 1);
        return a(a(this.b_3, previous == null ? null : previous.getValue().a), parent);
    }

    /**
     * One observer entry: a is its last dispatched state, b receives the events.
     */
    static class a {
        b.b_2 a;
        android.arch.lifecycle.a b;

        void a(c owner, b.a event) {
            b.b_2 newState = d.b(event);
            // During the callback the state is the lower one. ON_PAUSE from RESUMED shows STARTED;
            // moving up, CREATED is kept until the callback returns.
            this.a = d.a(this.a, newState);
            this.b.a(owner, event);
            this.a = newState;
        }
    }
}
