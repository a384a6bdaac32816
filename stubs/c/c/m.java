/* Stand-in for the Facebook SDK: FacebookException. */
package c.c;

public class m extends RuntimeException {
    public m(String message) {
        super(message);
    }
}
