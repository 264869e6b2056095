/*
 * Manages disposables held in AtomicReference fields without locks. A field can go from null to a
 * value once, can be replaced while live, and ends at the DISPOSED marker; anything offered after
 * that is disposed. The enum's single constant is that marker: it reports itself disposed and its
 * dispose does nothing, so disposing it again is harmless.
 */
package com.zg.fusion.work.core.helper;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.core.FusionWorkPlugin;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers for a disposable held in an AtomicReference; DISPOSED marks the reference as disposed.
 */
public enum DisposableHelper implements IFusionDisposable {
    DISPOSED;

    public static boolean isDisposed(IFusionDisposable d) {
        // Compares against the marker only; a live disposable whose own isDisposed is true still
        // gives false.
        return d == DISPOSED;
    }

    /**
     * True when next may be taken; a second subscription is disposed and refused.
     */
    public static boolean validate(IFusionDisposable current, IFusionDisposable next) {
        if (next == null) {
            // A null next is reported to FusionWorkPlugin.onError rather than thrown.
            FusionWorkPlugin.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            return false;
        }
        return true;
    }

    /**
     * Sets the field once; when it already holds one, d is disposed.
     */
    public static boolean setOnce(AtomicReference<IFusionDisposable> field, IFusionDisposable d) {
        // Succeeds only when the field is null; if it holds DISPOSED or another value, d is
        // disposed and false is returned.
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            return false;
        }
        return true;
    }

    /**
     * Replaces the held disposable without disposing it; d is disposed when the field already is.
     */
    public static boolean replace(AtomicReference<IFusionDisposable> field, IFusionDisposable d) {
        // Loops because another thread may change the field between get and compareAndSet; it
        // retries until the swap works or DISPOSED is seen.
        for (;;) {
            IFusionDisposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            // A null d is allowed and empties a live field.
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    public static boolean dispose(AtomicReference<IFusionDisposable> field) {
        // A plain read first skips the getAndSet when the field is already disposed.
        IFusionDisposable current = field.get();
        if (current != DISPOSED) {
            // getAndSet hands the old value to exactly one caller, so the held disposable is
            // disposed once even under races.
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                // True for the caller that did the disposing, also when the field held null.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDisposed() {
        return true;
    }

    @Override
    public void dispose() {
    }
}
