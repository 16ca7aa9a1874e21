/*
 * Lazily creates one instance per holder via create(), with double-checked locking on a volatile
 * field so racing first calls build it once.
 */
package com.vivo.launchercopilot.datareport;

public abstract class Singleton<T>{
    private volatile T instance;

    public T get(){
        if (instance == null){
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
                return instance;
            }
        }
        return instance;
    }
    protected abstract T create();
}
