// Replacement for RxLife's bound observable (not served by any registry): an RxJava Observable delivered on the
// main thread and disposed when its lifecycle owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public final class f_2<T> {
    private final Observable<T> source;
    private final LifecycleOwner owner;

    public f_2(Observable<T> source) {
        this(source, null);
    }

    private f_2(Observable<T> source, LifecycleOwner owner) {
        this.source = source;
        this.owner = owner;
    }

    /** Binds to the scope's owner, with results on the main thread. */
    public f_2<T> g(h_2 scope) {
        return new f_2<>(source.observeOn(AndroidSchedulers.mainThread()), scope.owner);
    }

    /** Subscribes; call on the main thread. A bound one is disposed on the owner's ON_DESTROY. */
    public void a(Observer<? super T> observer) {
        if (owner == null) {
            source.subscribe(observer);
            return;
        }
        Lifecycle lifecycle = owner.getLifecycle();
        AtomicReference<LifecycleEventObserver> watcher = new AtomicReference<>();
        source.doOnSubscribe(disposable -> {
            watcher.set((o, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose();
                }
            });
            lifecycle.addObserver(watcher.get());
        }).doFinally(() -> lifecycle.removeObserver(watcher.get())).subscribe(observer);
    }
}
