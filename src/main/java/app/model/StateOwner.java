package app.model;

import app.state.ViewState;

public class StateOwner {
    public ViewState getState() {
        throw null;
    }
}
