/*
 * Wraps a combiner of two to eight arguments as one function over an Object[] row, so a zip can
 * call any arity through the same IFusionFunction. Each overload returns a lambda that reads the
 * row by position, casts slot i to the i-th parameter type and passes the values to the combiner
 * in order. The casts are unchecked because of erasure, so a wrong element type is not caught
 * here. A row shorter than the arity throws ArrayIndexOutOfBoundsException.
 */
package com.zg.fusion.work.core.util;

import com.zg.fusion.work.base.worker.IFusionBigFunction2;
import com.zg.fusion.work.base.worker.IFusionBigFunction3;
import com.zg.fusion.work.base.worker.IFusionBigFunction4;
import com.zg.fusion.work.base.worker.IFusionBigFunction5;
import com.zg.fusion.work.base.worker.IFusionBigFunction6;
import com.zg.fusion.work.base.worker.IFusionBigFunction7;
import com.zg.fusion.work.base.worker.IFusionBigFunction8;
import com.zg.fusion.work.base.worker.IFusionFunction;

/**
 * Adapts an n-ary combiner to one over Object[], for zip.
 */
@SuppressWarnings("unchecked")
public final class FusionFunctionUtil {

    /**
     * Slot 0 feeds the first argument and slot 1 the second; extra slots are ignored, so a row of
     * three values given to this overload simply leaves a[2] unread.
     */
    public static <T1, T2, R> IFusionFunction<Object[], R> toFunction(final IFusionBigFunction2<? super T1, ? super T2, ? extends R> f) {
        return a -> f.apply((T1) a[0], (T2) a[1]);
    }

    public static <T1, T2, T3, R> IFusionFunction<Object[], R> toFunction(final IFusionBigFunction3<? super T1, ? super T2, ? super T3, ? extends R> f) {
        return a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2]);
    }

    public static <T1, T2, T3, T4, R> IFusionFunction<Object[], R> toFunction(final IFusionBigFunction4<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> f) {
        return a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]);
    }

    public static <T1, T2, T3, T4, T5, R> IFusionFunction<Object[], R> toFunction(final IFusionBigFunction5<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends R> f) {
        return a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]);
    }

    public static <T1, T2, T3, T4, T5, T6, R> IFusionFunction<Object[], R> toFunction(final IFusionBigFunction6<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> f) {
        return a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> IFusionFunction<Object[], R> toFunction(final IFusionBigFunction7<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? extends R> f) {
        return a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6]);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> IFusionFunction<Object[], R> toFunction(final IFusionBigFunction8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> f) {
        // Same pattern at the largest arity: the row needs at least eight entries, indexes 0 to 7.
        return a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7]);
    }

    /**
     * Holds only static adapters, so it cannot be instantiated.
     */
    private FusionFunctionUtil() {}
}
