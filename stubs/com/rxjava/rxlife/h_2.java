// Replacement for RxLife's scope (not served by any registry): the lifecycle owner results are bound to.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class h_2 {
    final LifecycleOwner owner;

    private h_2(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Results on the main thread, disposed when the owner is destroyed. */
    public static h_2 c(LifecycleOwner owner) {
        return new h_2(owner);
    }
}
