/* Stand-in for the Facebook SDK: FacebookCallback. */
package c.c;

public interface k<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(m error);
}
