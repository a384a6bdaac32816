/* Stand-in for the Facebook SDK: LoginResult; a = the access token. */
package c.c.o0;

import c.c.a_2;

public class v {
    public final a_2 a;

    public v(a_2 accessToken) {
        this.a = accessToken;
    }
}
