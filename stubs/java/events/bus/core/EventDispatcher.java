// Stand-in for the event-bus library's EventDispatcher (not served): starts a state of the bus's machine with a payload.
package events.bus.core;

import state.machine.core.State;
import state.machine.core.StateMachine;

public final class EventDispatcher {

    private final StateMachine machine;

    EventDispatcher(StateMachine machine) {
        this.machine = machine;
    }

    /** Runs the state with the payload on the bus's thread; extra is unused. */
    public void dispatch(Class<? extends State> stateClass, Object payload, Object extra) {
        machine.transitionTo(stateClass, payload);
    }
}
