/*
 * A MutableLiveData that hands observers only the values set after they registered, unless they
 * opt in to the current one. Each setValue raises a shared version counter. Every caller observer
 * is wrapped in a VersionedObserver that records the counter at registration and forwards a value
 * only once the counter has moved past it. A map from caller observer to wrapper lets a repeat
 * registration be ignored and lets removeObserver find the wrapper that LiveData actually holds.
 * postValue hops to the main looper and ends in setValue, so posted values are versioned too.
 */
package com.obderel.oui.window.listener;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NextLiveData<T> extends MutableLiveData<T> {
    /**
     * Shared by every instance, so all posted values run on the main thread in the order they were
     * posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1 so the first setValue makes it 0, and an observer registered before any value
     * records -1 and still gets that first value.
     */
    private int version = -1;
    /**
     * Keys are the caller's observers and values their wrappers; only the wrapper is ever passed
     * to LiveData.
     */
    private final Map<Observer<? super T>, NextLiveData<T>.VersionedObserver<? super T>> observers = new HashMap<>();

    public NextLiveData() {
    }

    @MainThread
    public void observeInternal(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer, boolean notifyVersionZero) {
        // A second registration of the same observer is ignored, even with a different owner or
        // flag.
        if (!this.observers.containsKey(observer)) {
            NextLiveData<T>.VersionedObserver<? super T> versionedObserver = new VersionedObserver<>(this.version, observer, notifyVersionZero);
            this.observers.put(observer, versionedObserver);
            super.observe(owner, versionedObserver);
        }
    }

    @MainThread
    public void observeForeverInternal(@NonNull Observer<? super T> observer, boolean notifyVersionZero) {
        if (!this.observers.containsKey(observer)) {
            NextLiveData<T>.VersionedObserver<? super T> versionedObserver = new VersionedObserver<>(this.version, observer, notifyVersionZero);
            this.observers.put(observer, versionedObserver);
            super.observeForever(versionedObserver);
        }
    }

    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // The plain observe and observeForever below skip the value already held when they
        // register.
        this.observeInternal(owner, observer, false);
    }

    @MainThread
    public void observeForever(@NonNull Observer<? super T> observer) {
        this.observeForeverInternal(observer, false);
    }

    /**
     * Each call posts its own runnable, so every posted value reaches setValue and bumps the
     * version.
     */
    public void postValue(@Nullable T value) {
        mainHandler.post(new Runnable() {
            public void run() {
                setValue(value);
            }
        });
    }

    public void removeObserver(@NonNull Observer<? super T> observer) {
        // The normal path: the caller passes its own observer, and its wrapper is looked up and
        // detached.
        NextLiveData<T>.VersionedObserver<? super T> versionedObserver = this.observers.remove(observer);
        if (versionedObserver != null) {
            super.removeObserver(versionedObserver);
        } else if (observer instanceof NextLiveData.VersionedObserver) {
            // LiveData removes bound observers by their wrapper, so find the original observer it belongs to
            Observer<? super T> versionedObserver2 = null;
            Iterator<Map.Entry<Observer<? super T>, NextLiveData<T>.VersionedObserver<? super T>>> iterator = this.observers.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<Observer<? super T>, NextLiveData<T>.VersionedObserver<? super T>> entry = iterator.next();
                // VersionedObserver does not override equals, so this matches the exact wrapper
                // instance.
                if (observer.equals(entry.getValue())) {
                    versionedObserver2 = entry.getKey();
                    super.removeObserver(observer);
                    break;
                }
            }

            if (versionedObserver2 != null) {
                // The key is removed after the loop ends, so the map is not changed while it is
                // being iterated.
                this.observers.remove(versionedObserver2);
            }
        }

    }

    @MainThread
    public void setValue(@Nullable T value) {
        // The counter is raised before dispatch, so wrappers called from super.setValue already
        // see the new version; for example, a wrapper that recorded 2 gets the value once this
        // makes the counter 3.
        ++this.version;
        super.setValue(value);
    }

    /**
     * An inner class, not static, so onChanged can read the enclosing instance's live counter.
     */
    private class VersionedObserver<R> implements Observer<R> {
        private int version;
        private Observer<R> observer;
        private boolean notifyVersionZero;

        VersionedObserver(int version, Observer<R> observer, boolean notifyVersionZero) {
            // The counter as it was at registration; it never changes afterwards, so every later
            // value passes the check.
            this.version = version;
            this.observer = observer;
            this.notifyVersionZero = notifyVersionZero;
        }

        public void onChanged(@Nullable R t) {
            // Values set before this observer was registered are skipped unless the flag is set
            if (this.notifyVersionZero || this.version < NextLiveData.this.version) {
                this.observer.onChanged(t);
            }

        }
    }
}
