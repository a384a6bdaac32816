/* Stand-in for the Facebook SDK: CallbackManager (c.c.n0.d_2 is its implementation). */
package c.c;

public interface g {
}
