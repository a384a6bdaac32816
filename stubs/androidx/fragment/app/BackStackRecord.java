/*
 * Stand-in for AndroidX fragment: BackStackRecord, the transaction made on a
 * FragmentManager, carried by a platform FragmentTransaction.
 */
package androidx.fragment.app;



public class BackStackRecord extends FragmentTransaction {
    private static final int OP_REPLACE = 2;
    private final android.app.FragmentTransaction transaction;

    public BackStackRecord(FragmentManager fragmentManager) {
        transaction = fragmentManager.platformManager.beginTransaction();
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Op 2 replaces, otherwise the fragment is added. */
    public void doAddOp(int containerViewId, Fragment fragment, String tag, int op) {
        if (op == OP_REPLACE) {
            transaction.replace(containerViewId, fragment, tag);
        } else {
            transaction.add(containerViewId, fragment, tag);
        }
    }

    @Override
    public int commit() {
        return transaction.commit();
    }
}
