/*
 * Hands out one ReentrantLock per key, held in a map only through weak references so that locks
 * for idle keys can be garbage collected. lock() finds or creates the key's lock, takes it, and
 * pins it with a strong reference in heldLocks for as long as it is held. unLock() drops that pin
 * on the final release. Collected references arrive on a reference queue, and tryClearLock drains
 * it to remove their stale map entries.
 */
package com.zg.common.imgloader.lock;

import com.zg.common.base.utils.initable.FusionLog;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public class FusionDefLockByKey<T> implements IFusionLockByKey<T> {

    private static final String TAG = "FusionDefLockByKey";

    /**
     * A map entry can outlive its lock: once the lock is collected, the entry's reference returns
     * null until tryClearLock removes it.
     */
    private final ConcurrentHashMap<T, WeakLockRef<T>> lockMap = new ConcurrentHashMap<>();

    private final ReferenceQueue<ReentrantLock> weakLockRefQueue = new ReferenceQueue<>();

    /**
     * Strong references to locks that are currently held, so they cannot be collected until released.
     */
    private final ConcurrentHashMap<T, ReentrantLock> heldLocks = new ConcurrentHashMap<>();

    /**
     * When the map grows past this many entries, lock() drains collected references before its
     * lookup.
     */
    private static final int MAP_LOCK_SIZE = 1024;

    @Override
    public void lock(final T key) {
        if (key == null) return;
        ReentrantLock lock;
        if (lockMap.size() > MAP_LOCK_SIZE) {
            tryClearLock();
        }
        WeakLockRef<T> ref = lockMap.get(key);
        lock = ref == null ? null : ref.get();
        // computeIfAbsent returns a cleared reference if one is still mapped, so the loop clears
        // queued entries and retries until it gets a live lock.
        while (lock == null) {
            final T finalKey = key;
            ref = lockMap.computeIfAbsent(key, new Function<T, WeakLockRef<T>>() {
                @Override
                public WeakLockRef<T> apply(T t) {
                    return new WeakLockRef<>(new ReentrantLock(), weakLockRefQueue, finalKey);
                }
            });
            lock = ref == null ? null : ref.get();
            if (lock == null) {
                tryClearLock();
            }
        }
        lock.lock();
        // Pins the lock so it cannot be collected while held; a reentrant lock() stores the same
        // lock again.
        heldLocks.put(key, lock);
    }

    @Override
    public void unLock(T key) {
        if (key == null) return;
        WeakLockRef<T> ref = lockMap.get(key);
        ReentrantLock lock = ref == null ? null : ref.get();
        if (lock == null) {
            return;
        }
        if (!lock.isHeldByCurrentThread()) {
            logD("lock is not held by current thread");
            return;
        }
        // The pin is dropped only on the last hold, and two-argument remove leaves a different
        // lock mapped for the key untouched.
        if (lock.getHoldCount() == 1) {
            heldLocks.remove(key, lock);
        }
        lock.unlock();
    }

    private void tryClearLock() {
        logD("start clear lock with map size : " + lockMap.size());
        while (true) {
            Reference<? extends ReentrantLock> reference = weakLockRefQueue.poll();
            if (reference == null) {
                break;
            }
            WeakLockRef<?> ref = (WeakLockRef<?>) reference;
            Object key = ref.getKey();
            // Two-argument remove deletes the entry only if it still maps to this dead reference,
            // so a newer lock for the same key survives.
            lockMap.remove(key, ref);
            logD("remove key from lockMap : " + key);
        }
    }

    private static final class WeakLockRef<T> extends WeakReference<ReentrantLock> {

        private final T key;

        public WeakLockRef(ReentrantLock referent, ReferenceQueue<ReentrantLock> queue, T key) {
            super(referent, queue);
            this.key = key;
        }

        public T getKey() {
            return key;
        }

    }

    private void logD(String content) {
        FusionLog.d(TAG, content);
    }

}
