/*
 * Keeps a position and an active flag and copies both into and out of a Bundle under the keys
 * "position" and "active", so saveState and restoreState must keep using matching keys.
 */
package app.state;

import android.os.Bundle;

public final class ViewState {

    private int position;
    private boolean active;

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("active", active);
        return bundle;
    }

    public void restoreState(Bundle savedInstanceState) {
        // Expects a non-null bundle; keys missing from it read back as 0 and false.
        position = savedInstanceState.getInt("position");
        active = savedInstanceState.getBoolean("active");
    }

    public int getPosition() {
        return position;
    }

    // A state with a position set is active.
    public void setPosition(int position) {
        this.position = position;
        this.active = true;
    }

    public boolean isActive() {
        return active;
    }
}
