/*
 * Stand-in for Play Services common internals: RegistrationMethods with its Builder: the register
 * and unregister calls (each accept(client, task source)), the listener holder and the method key.
 */
package com.google.android.gms.common.api.internal;

import java.util.function.BiConsumer;

public class RegistrationMethods {
    public static class Builder<A, L> {
        public BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<Void>> register;
        public BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<Boolean>> unregister;
        public ListenerHolder<L> holder;
        public int methodKey;

        public Builder(Object unused) {}
    }
}
