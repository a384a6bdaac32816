/* Stand-in for Firebase Auth internals: the email and password sign-in request. */
package c.d.a.c.g.f;

import c.d.b.p.e0.k0;

public class qh extends bj {
    private final String email;
    private final String password;
    private final String tenantId;

    public qh(String email, String password, String tenantId) {
        this.email = email;
        this.password = password;
        this.tenantId = tenantId;
    }

    @Override
    protected k0 execute(jg backend) throws Exception {
        return backend.signInWithEmail(email, password);
    }
}
