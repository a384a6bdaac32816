/*
 * Stand-in for AndroidX fragment: BackStackRecord (written b.m.b.a_2), the transaction made on a
 * FragmentManager, carried by a platform FragmentTransaction.
 */
package b.m.b;

import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public class a_2 extends h0 {
    private static final int OP_REPLACE = 2;
    private final FragmentTransaction transaction;

    public a_2(z fragmentManager) {
        transaction = fragmentManager.platformManager.beginTransaction();
    }

    @Override
    public h0 e(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** doAddOp(containerViewId, fragment, tag, op): op 2 replaces, otherwise the fragment is added. */
    public void d(int containerViewId, Fragment fragment, String tag, int op) {
        if (op == OP_REPLACE) {
            transaction.replace(containerViewId, fragment, tag);
        } else {
            transaction.add(containerViewId, fragment, tag);
        }
    }

    @Override
    public int c() {
        return transaction.commit();
    }
}
