/*
 * Collects disposables so they can all be disposed together. Adds and deletes take the object's
 * lock. dispose marks the container once, empties the set under the lock and disposes the items
 * after releasing it. After that, add disposes whatever it is given and delete finds nothing.
 */
package com.zg.fusion.work.core.dispose;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A thread-safe set of disposables; one added after dispose() is disposed at once.
 */
public class CompositeDisposable implements IFusionDisposableContainer {
    /**
     * A LinkedHashSet keeps insertion order, which dispose follows, and ignores a duplicate add.
     */
    private final Set<IFusionDisposable> resources = new LinkedHashSet<>();
    private volatile boolean disposed;

    @Override
    public boolean add(IFusionDisposable disposable) {
        // Checked before and after taking the lock, so a dispose that lands between the two checks
        // is not missed.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    resources.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed; the item is disposed here rather
        // than kept.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(IFusionDisposable disposable) {
        // Unlike delete, remove also disposes the item it takes out.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean delete(IFusionDisposable disposable) {
        // Returns false after dispose, since the set is then empty.
        return !disposed && resources.remove(disposable);
    }

    @Override
    public void dispose() {
        List<IFusionDisposable> toDispose;
        synchronized (this) {
            // A second dispose returns here, so items are never disposed twice by the container.
            if (disposed) {
                return;
            }
            disposed = true;
            toDispose = new ArrayList<>(resources);
            resources.clear();
        }
        // Runs without the lock held, so an item's dispose cannot stall other threads waiting on
        // this container.
        for (IFusionDisposable d : toDispose) {
            d.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
