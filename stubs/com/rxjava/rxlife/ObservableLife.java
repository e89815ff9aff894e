// Replacement for RxLife's bound observable (not served by any registry): an RxJava Observable disposed when its
// lifecycle owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public final class ObservableLife<T> {
    private final Observable<T> source;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> source, LifecycleOwner owner) {
        this.source = source;
        this.owner = owner;
    }

    /** Subscribes; call on the main thread. It is disposed on the owner's ON_DESTROY. */
    public void subscribe(Observer<? super T> observer) {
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
