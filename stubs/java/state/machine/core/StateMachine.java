// Stand-in for the state-machine library's StateMachine (not served): runs states one at a time on its own thread and hands them the registered components.
package state.machine.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StateMachine {

    /** The objects that states look up by class (settings, stores and the like). */
    public static final class Components {
        private final Map<Class<?>, Object> byClass = new ConcurrentHashMap<>();

        public void put(Object component) {
            byClass.put(component.getClass(), component);
        }

        public <T> T get(Class<T> type) {
            Object exact = byClass.get(type);
            if (exact != null) {
                return type.cast(exact);
            }
            for (Object component : byClass.values()) {
                if (type.isInstance(component)) {
                    return type.cast(component);
                }
            }
            return null;
        }
    }

    private final Components components = new Components();
    private final Map<Class<? extends State>, State> states = new ConcurrentHashMap<>();
    private final ExecutorService thread;
    private volatile State current;

    public StateMachine(String name) {
        thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    public Components getComponents() {
        return components;
    }

    public State getCurrentState() {
        return current;
    }

    /** Queues the state to handle the input after the running one returns. */
    public void transitionTo(Class<? extends State> stateClass, Object input) {
        thread.execute(() -> {
            State state = states.computeIfAbsent(stateClass, StateMachine::create);
            current = state;
            state.handle(input, this);
        });
    }

    private static State create(Class<? extends State> stateClass) {
        try {
            return stateClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create state " + stateClass.getName(), e);
        }
    }
}
