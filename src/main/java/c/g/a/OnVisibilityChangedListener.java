/*
 * Declares one callback that receives a boolean visibility value.
 */
package c.g.a;

public interface OnVisibilityChangedListener {
    void onVisibilityChanged(boolean myVisibility);
}
