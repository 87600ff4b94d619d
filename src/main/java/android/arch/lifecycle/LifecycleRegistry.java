/*
 * Tracks one owner's lifecycle state and moves every registered observer to it through single-step
 * events. handleLifecycleEvent stores the new state and runs sync(), which repeats backwardPass()
 * and forwardPass() until the eldest and newest observers both sit at mState. addObserver raises a
 * new entry step by step, capped by calculateTargetState, and then runs sync itself unless it was
 * reached from inside another add or a running sync. Observer callbacks may call back into this
 * class; the counter, the two flags and the mParentStates stack let the running pass take those
 * calls in rather than start a nested one.
 */
package android.arch.lifecycle;

import android.arch.core.internal.FastSafeIterableMap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    /**
     * Invariant: at any moment of time for observer1 & observer2:
     * if addition_order(observer1) < addition_order(observer2), then
     * state(observer1) >= state(observer2).
     */
    private FastSafeIterableMap<Object, ObserverWithState> mObserverMap = new FastSafeIterableMap<>();
    /**
     * Current state; starts at INITIALIZED and is what every observer is brought up or down to.
     */
    private State mState;
    /**
     * Passed as the source of every event sent to observers.
     */
    private final LifecycleOwner mLifecycleOwner;
    /**
     * Sync runs only while this is zero; any other value makes handleLifecycleEvent just set the
     * restart flag.
     */
    private int mAddingObserverCounter = 0;
    /**
     * True while sync() is running, so an event sent from inside an observer callback does not
     * start a nested sync.
     */
    private boolean mHandlingEvent = false;
    /**
     * Set when a new state arrives mid-sync; the loops in forwardPass() and backwardPass() stop,
     * and sync() starts another pass.
     */
    private boolean mNewEventOccurred = false;
    /**
     * Stack of states: pushed before each observer callback and popped right after it.
     */
    private ArrayList<State> mParentStates = new ArrayList<>();

    /**
     * No event is sent here, so an observer added before the first event stays at INITIALIZED and
     * receives nothing.
     */
    public LifecycleRegistry(@NonNull LifecycleOwner owner) {
        this.mLifecycleOwner = owner;
        this.mState = State.INITIALIZED;
    }

    // the lower of the two states
    static State min(@NonNull State state1, @Nullable State state2) {
        // For example, min(STARTED, CREATED) gives CREATED, and a null second argument gives the
        // first.
        return state2 != null && state2.compareTo(state1) < 0?state2:state1;
    }

    // true when every observer has reached the current state
    private boolean isSynced() {
        // An empty map counts as synced, which also keeps sync() from calling eldest() on an empty
        // map.
        if(this.mObserverMap.size() == 0) {
            return true;
        } else {
            State eldestObserverState = this.mObserverMap.eldest().getValue().mState;
            State newestObserverState = this.mObserverMap.newest().getValue().mState;
            // Because states never rise with addition order, equal eldest and newest states mean
            // all observers share that state.
            return eldestObserverState == newestObserverState && this.mState == newestObserverState;
        }
    }

    // state reached after the given event
    static State getStateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    private void popParentState() {
        // Each call must pair with an earlier push; on an empty stack ArrayList.remove(-1) throws
        // IndexOutOfBoundsException.
        this.mParentStates.remove(this.mParentStates.size() - 1);
    }

    private void pushParentState(State state) {
        this.mParentStates.add(state);
    }

    // event that moves an observer one step down from the given state
    private static Event downEvent(State state) {
        switch (state) {
            case INITIALIZED:
                throw new IllegalArgumentException();
            case CREATED:
                return Event.ON_DESTROY;
            case STARTED:
                return Event.ON_STOP;
            case RESUMED:
                return Event.ON_PAUSE;
            case DESTROYED:
                throw new IllegalArgumentException();
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    // moves observers up to the current state, oldest first
    private void forwardPass() {
        // Oldest first, so older observers are never below newer ones while moving up.
        Iterator<Map.Entry<Object, ObserverWithState>> ascendingIterator = this.mObserverMap.iteratorWithAdditions();

        // When a callback sets mNewEventOccurred the walk stops, and the remaining observers wait
        // for the next round of sync().
        while(ascendingIterator.hasNext() && !this.mNewEventOccurred) {
            Map.Entry<Object, ObserverWithState> entry = ascendingIterator.next();
            ObserverWithState observer = entry.getValue();

            // The key test runs again after every callback, so an entry stops getting events once
            // mObserverMap no longer contains its key.
            while(observer.mState.compareTo(this.mState) < 0 && !this.mNewEventOccurred && this.mObserverMap.contains(entry.getKey())) {
                // Pushing the state before the event caps any observer added inside this callback
                // at that lower state; for example an observer at CREATED getting ON_START that
                // adds another observer sees the new one reach only CREATED, and a later pass
                // raises it.
                this.pushParentState(observer.mState);
                // One step per callback, e.g. CREATED gets ON_START to reach STARTED; INITIALIZED
                // needs three steps to reach RESUMED.
                observer.dispatchEvent(this.mLifecycleOwner, upEvent(observer.mState));
                this.popParentState();
            }
        }

    }

    // event that moves an observer one step up from the given state
    private static Event upEvent(State state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            case RESUMED:
                throw new IllegalArgumentException();
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    // moves observers down to the current state, newest first
    private void backwardPass() {
        // Newest first, so newer observers drop before older ones and the ordering invariant
        // holds.
        Iterator<Map.Entry<Object, ObserverWithState>> descendingIterator = this.mObserverMap.descendingIterator();

        while(descendingIterator.hasNext() && !this.mNewEventOccurred) {
            Map.Entry<Object, ObserverWithState> entry = descendingIterator.next();
            ObserverWithState observer = entry.getValue();

            // Same three stop conditions as forwardPass(), mirrored for moving down.
            while(observer.mState.compareTo(this.mState) > 0 && !this.mNewEventOccurred && this.mObserverMap.contains(entry.getKey())) {
                Event event = downEvent(observer.mState);
                // Pushes the state after the event, whereas forwardPass() pushes the state before
                // it.
                this.pushParentState(getStateAfter(event));
                observer.dispatchEvent(this.mLifecycleOwner, event);
                this.popParentState();
            }
        }

    }

    // brings all observers to the current state
    private void sync() {
        // Repeats because a callback can change mState or add observers, leaving the map unsynced
        // after a full round.
        while(!this.isSynced()) {
            // Cleared at the start of each round, so an event that arrived during the last round
            // causes exactly one more round.
            this.mNewEventOccurred = false;
            // The downward pass goes first, and only when the eldest observer is above the current
            // state.
            if(this.mState.compareTo(this.mObserverMap.eldest().getValue().mState) < 0) {
                this.backwardPass();
            }

            Map.Entry<Object, ObserverWithState> newest = this.mObserverMap.newest();
            // Checks mNewEventOccurred again because backwardPass() may have stopped early, and
            // checks null because callbacks can empty the map.
            if(!this.mNewEventOccurred && newest != null && this.mState.compareTo(newest.getValue().mState) > 0) {
                this.forwardPass();
            }
        }

        // Cleared so the next handleLifecycleEvent starts without a stale restart request.
        this.mNewEventOccurred = false;
    }

    public void handleLifecycleEvent(Event event) {
        // Stored first, so a deferred call still leaves the latest state for the running pass to
        // reach.
        this.mState = getStateAfter(event);
        // A call from inside a callback during sync, or while addObserver is raising an entry,
        // only sets the flag; the outer sync loop sees the map is not synced and runs again.
        if(!this.mHandlingEvent && this.mAddingObserverCounter == 0) {
            this.mHandlingEvent = true;
            this.sync();
            this.mHandlingEvent = false;
        } else {
            this.mNewEventOccurred = true;
        }

    }

    // sets the state without dispatching to observers
    public void markState(State state) {
        // No observer is notified here; they catch up on the next handleLifecycleEvent.
        this.mState = state;
    }

    // adds an observer and brings it up to the current state, one event per step
    @Override
    public void addObserver(LifecycleObserver observer) {
        ObserverWithState entry = new ObserverWithState();
        // An entry added after the owner is destroyed starts at DESTROYED, so the target is never
        // above it and it gets no events.
        entry.mState = this.mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        entry.mLifecycleObserver = Lifecycling.getCallback(observer);
        // The newest observer so far; the new one never goes above it, which keeps the invariant.
        Map.Entry<Object, ObserverWithState> previous = this.mObserverMap.newest();
        // Adding the same observer twice leaves the first entry and sends nothing; previous was
        // read before the put, so it never refers to this entry.
        if (this.mObserverMap.putIfAbsent(observer, entry) != null) {
            return;
        }
        // Reentrant when called from a callback of a running sync or of another addObserver.
        boolean reentrant = this.mAddingObserverCounter != 0 || this.mHandlingEvent;
        // While the counter is non-zero, handleLifecycleEvent only sets the restart flag,
        // including during the sync() call below.
        this.mAddingObserverCounter++;
        // The target is computed again each step because a callback can change mState, previous's
        // state or the parent stack. For example, with mState STARTED, previous at STARTED and an
        // empty stack, a new entry gets ON_CREATE then ON_START.
        while (entry.mState.compareTo(this.calculateTargetState(previous)) < 0) {
            this.pushParentState(entry.mState);
            entry.dispatchEvent(this.mLifecycleOwner, upEvent(entry.mState));
            this.popParentState();
        }
        // Only the outermost call syncs, which also catches up on events that arrived while the
        // entry was being raised.
        if (!reentrant) {
            this.sync();
        }
        this.mAddingObserverCounter--;
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        // No event is sent on removal; a running pass skips the entry because of its contains
        // checks.
        this.mObserverMap.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return this.mState;
    }

    // state a new observer is brought up to: the lowest of the current state, the newest older
    // observer's state and the state of the observer whose callback is running
    private State calculateTargetState(Map.Entry<Object, ObserverWithState> previous) {
        // Top of the stack, or null when no callback is running.
        State parent = this.mParentStates.isEmpty() ? null : this.mParentStates.get(this.mParentStates.size() - 1);
        // For example, mState RESUMED, previous at STARTED and parent CREATED give CREATED.
        return min(min(this.mState, previous == null ? null : previous.getValue().mState), parent);
    }

    /**
     * One observer entry: mState is its last dispatched state, mLifecycleObserver receives the
     * events.
     */
    static class ObserverWithState {
        State mState;
        GenericLifecycleObserver mLifecycleObserver;

        void dispatchEvent(LifecycleOwner owner, Event event) {
            State newState = getStateAfter(event);
            // During the callback the state is the lower one. ON_PAUSE from RESUMED shows STARTED;
            // moving up, CREATED is kept until the callback returns.
            this.mState = min(this.mState, newState);
            this.mLifecycleObserver.onStateChanged(owner, event);
            this.mState = newState;
        }
    }
}
