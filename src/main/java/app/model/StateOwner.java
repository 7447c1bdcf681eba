/*
 * Holds one ViewState, created with the owner, and hands out that same instance.
 */
package app.model;

import app.state.ViewState;

public class StateOwner {
    private final ViewState state = new ViewState();

    public ViewState getState() {
        return state;
    }
}
