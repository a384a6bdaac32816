/*
 * Callback through which a fragment hands its exiting-application flag to its host.
 */
package c.g.a;

public interface OnUserExitingFragmentListener {
    void onUserExitingFragmentEvent(Boolean isUserExiting);
}
