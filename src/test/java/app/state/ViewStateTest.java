/*
 * Checks that a StateOwner returns the same ViewState on each call, that this state starts
 * inactive, and that a position saved from it restores into a fresh ViewState.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.model.StateOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewStateTest {
    @Test
    public void aSavedPositionRestoresIntoAnotherStateAndTheOwnerHandsOutItsOwn() {
        StateOwner owner = new StateOwner();
        ViewState state = owner.getState();
        assertSame(state, owner.getState());
        assertFalse(state.isActive());
        state.setPosition(7);

        ViewState restored = new ViewState();
        restored.restoreState(state.saveState());
        assertEquals(7, restored.getPosition());
        // A ViewState filled by restoreState reports active, unlike the owner's untouched one.
        assertTrue(restored.isActive());
    }
}
