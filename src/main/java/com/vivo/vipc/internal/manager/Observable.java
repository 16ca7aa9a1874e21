/*
 * Keeps a list of observers for a manager, each at most once, and returns the concrete manager
 * type from register and unregister so calls can be chained; every change to the list locks on the
 * list object itself.
 */
package com.vivo.vipc.internal.manager;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;

import java.util.ArrayList;

/**
 * 管理器的观察者列表。派发时在mObservers上同步。
 */
public abstract class Observable<AM extends Observable, DAC extends DatabaseActionCallBack> {
    protected final ArrayList<DAC> mObservers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public AM registerObserver(DAC observer) {
        // A null observer is rejected before locking, so the list never holds null.
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
        return (AM) this;
    }

    @SuppressWarnings("unchecked")
    public AM unregisterObserver(DAC observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
        return (AM) this;
    }

    public void unregisterAllObservers() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
}
