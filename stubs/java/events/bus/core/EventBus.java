// Stand-in for the event-bus library's EventBus (not served): registered objects become the components that the dispatched states read.
package events.bus.core;

import android.content.Context;

import state.machine.core.StateMachine;

public final class EventBus {

    private final StateMachine machine;
    public final EventDispatcher dispatcher;

    private EventBus(String name) {
        machine = new StateMachine(name);
        dispatcher = new EventDispatcher(machine);
    }

    /** A bus with its own thread; sticky is unused. */
    public static EventBus create(Context context, boolean sticky) {
        return new EventBus("EventBus-" + context.getPackageName());
    }

    public void register(Object component) {
        machine.getComponents().put(component);
    }

    public StateMachine getMachine() {
        return machine;
    }
}
