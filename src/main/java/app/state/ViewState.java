package app.state;

import android.os.Bundle;

public final class ViewState {

    public Bundle saveState() {
        throw null;
    }

    public void restoreState(Bundle savedInstanceState) {
        throw null;
    }

    public int getPosition() {
        throw null;
    }

    public void setPosition(int position) {
        throw null;
    }

    public boolean isActive() {
        throw null;
    }
}
