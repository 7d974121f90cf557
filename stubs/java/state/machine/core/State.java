// Stand-in for the state-machine library's State (not served): one step of a machine, run with its input.
package state.machine.core;

public interface State {

    /**
     * Handles the input; moves on with context.transitionTo. The result is not used by the
     * machine.
     */
    Object handle(Object input, StateMachine context);
}
