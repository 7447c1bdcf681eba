/*
 * A one-method callback interface; implementers supply the onDeselect reaction.
 */
package callbacks;

public interface EditCallback {
    void onDeselect();
}
