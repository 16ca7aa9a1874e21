/*
 * Pools argument holders in a singly linked free list of at most ten, shared across threads under
 * one static lock. obtain pops the head or allocates a new holder, and recycle clears every field
 * and pushes the holder back if there is room.
 */
package com.vivo.vipc.internal.utils;

/**
 * 在Message里携带多个参数的容器，用完后recycle回池里复用。
 */
public final class SomeArgs {
    private static final int MAX_POOL_SIZE = 10;
    private static final Object sPoolLock = new Object();
    private static SomeArgs sPool;
    private static int sPoolSize;

    private SomeArgs mNext;
    /**
     * Set while the instance sits in the pool, so recycling it twice throws instead of linking it
     * into the list twice.
     */
    private boolean mInPool;

    public Object arg1;
    public Object arg2;
    public Object arg3;
    public Object arg4;
    public int argi1;
    public int argi2;
    public int argi3;

    private SomeArgs() {
    }

    public static SomeArgs obtain() {
        synchronized (sPoolLock) {
            if (sPoolSize > 0) {
                SomeArgs args = sPool;
                sPool = sPool.mNext;
                args.mNext = null;
                args.mInPool = false;
                sPoolSize--;
                return args;
            }
        }
        return new SomeArgs();
    }

    public void recycle() {
        if (mInPool) {
            throw new IllegalStateException("Already recycled.");
        }
        arg1 = null;
        arg2 = null;
        arg3 = null;
        arg4 = null;
        argi1 = 0;
        argi2 = 0;
        argi3 = 0;
        synchronized (sPoolLock) {
            // When ten holders are already pooled, the cleared instance is simply left for the
            // garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                mInPool = true;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
