/*
 * Runs the work library under Robolectric with the default work client. It checks thread hops for
 * workOn and reportOn, that thrown errors arrive as the same instance, flatMap's empty,
 * concurrency, delayError and cleanup behaviour, timeout, and dispose. Each test appends to its
 * own events list. Tests that deliver on main idle the main looper, because work posted there runs
 * only when the test idles it.
 */
package com.zg.common.base.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FusionWorkTest {
    /**
     * JUnit makes a new instance for each test, so every test starts empty; copy-on-write because
     * io threads add to it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void initWork() {
        FusionWork.getInstance().initClient(FusionDefaultWorkClientLoader.load());
    }

    /** Idles the main looper while io work runs, as the app's main thread would. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Five-second cap; past it, the assert below fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void guideRunsOnIoAndManyValuesReachMainInOrderWithNullsAndMaps() throws Exception {
        Thread main = Thread.currentThread();
        FusionWork.<Integer>create(d -> {
            // Records whether the guide ran off the test thread, which workOn(io) should ensure.
            events.add(Thread.currentThread() != main ? "io" : "main!");
            for (int i = 0; i < 50; i++) {
                // For i = 0, 10, 20, 30 and 40 it dispatches null, which map turns into "null".
                d.dispatch(i % 10 == 0 ? null : i);
            }
            d.finish();
        }).map(i -> i == null ? "null" : String.valueOf(i * 2))
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(v -> events.add(Thread.currentThread() == main ? v : "off-main"),
                        events::add, () -> events.add("end"));
        idleUntil(() -> events.contains("end"));
        // Event 0 is "io", event 1 is i=0 giving "null", event 2 is i=1 giving "2", event 50 is
        // i=49 giving "98", and the total is 1 + 50 values + "end" = 52.
        assertEquals("io", events.get(0));
        assertEquals("null", events.get(1));
        assertEquals("2", events.get(2));
        assertEquals("98", events.get(50));
        assertEquals(52, events.size());
    }

    @Test
    public void errorsThrownInMapOrGuideArriveUnchanged() {
        IllegalStateException thrown = new IllegalStateException("carried");
        // No schedulers are used here, so both flows deliver before the asserts run.
        FusionWork.just("a").map(s -> {
            throw thrown;
        }).work(events::add, events::add);
        RuntimeException fromGuide = new RuntimeException("guide");
        FusionWork.create(d -> {
            throw fromGuide;
        }).work(events::add, events::add);
        assertSame(thrown, events.get(0));
        assertSame(fromGuide, events.get(1));
        assertEquals(2, events.size());
    }

    @Test
    public void flatMapToNullCompletesEmptyAndOnErrorReturnRecoversOrPassesItsOwnThrowable() {
        // A null inner worker counts as empty, so only the completion "empty" arrives.
        FusionWork.just(1).flatMap(i -> null).work(events::add, events::add, () -> events.add("empty"));
        FusionWork.just(1).flatMap(i -> FusionWork.just(i + 1)).work(events::add);
        FusionWork.<String>create(d -> d.error(new RuntimeException()))
                .onErrorReturn(t -> "fallback").work(events::add, events::add, () -> events.add("done"));
        IllegalArgumentException rethrown = new IllegalArgumentException();
        // When the function throws, its own exception replaces the original error.
        FusionWork.<String>create(d -> d.error(new RuntimeException()))
                .onErrorReturn(t -> {
                    throw rethrown;
                }).work(events::add, events::add);
        assertEquals("empty", events.get(0));
        assertEquals(2, events.get(1));
        assertEquals("fallback", events.get(2));
        assertEquals("done", events.get(3));
        assertSame(rethrown, events.get(4));
    }

    @Test
    public void flatMapKeepsMaxConcurrencyHoldsErrorsWithDelayErrorAndLetsFinishedInnersGo() {
        List<IFusionWorkSubscriber<? super String>> inners = new CopyOnWriteArrayList<>();
        List<String> disposed = new CopyOnWriteArrayList<>();
        IFusionWorkerSource<String> inner = s -> {
            inners.add(s);
            s.onSubscribe(new IFusionDisposable() {
                @Override
                public void dispose() {
                    disposed.add("inner");
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        };
        AtomicReference<IFusionWorkDispatcher<? super Integer>> outer = new AtomicReference<>();
        // maxConcurrency 1 with delayError. outer::set keeps the dispatcher so the test drives the
        // outer by hand, and every value maps to the same source, which records each subscriber.
        FusionWork.<Integer>create(outer::set).flatMap(i -> inner, true, 1)
                .work(events::add, events::add, () -> events.add("end"));
        outer.get().dispatch(1);
        outer.get().dispatch(2);
        // The second value is queued behind the first inner.
        assertEquals(1, inners.size());
        IllegalStateException failed = new IllegalStateException();
        inners.get(0).onError(failed);
        // The held error frees the slot, and the queued inner is subscribed.
        assertEquals(2, inners.size());
        inners.get(1).onNext("b");
        inners.get(1).onComplete();
        // The count goes from 3 to 2 on the error, to 1 when inner 1 completes, and to 0 here,
        // which sends the held error.
        outer.get().finish();
        // After "b", only the held error arrives and never "end".
        assertEquals(Arrays.asList("b", failed), events);

        // Default flatMap. The completed inner leaves the set, so disposing the whole work never
        // disposes it and disposed stays empty.
        IFusionDisposable work = FusionWork.<Integer>create(outer::set).flatMap(i -> inner).work(events::add);
        outer.get().dispatch(3);
        inners.get(2).onComplete();
        work.dispose();
        assertTrue(disposed.isEmpty());
    }

    @Test
    public void timeoutEndsASilentWorkerWithTimeoutException() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        FusionWork.<String>create(d -> {
        }).timeout(50, TimeUnit.MILLISECONDS).work(events::add, t -> {
            events.add(t);
            latch.countDown();
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertTrue(events.get(0) instanceof TimeoutException);
    }

    @Test
    public void disposeStopsDeliveryAndReachesTheGuide() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch disposed = new CountDownLatch(1);
        // The guide blocks on io until dispose reaches it, then tries to deliver a value and an
        // error; the dispose override releases that wait.
        FusionDisposedWorkGuide<String> guide = new FusionDisposedWorkGuide<String>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super String> d) throws Throwable {
                started.countDown();
                disposed.await(5, TimeUnit.SECONDS);
                d.dispatch("late");
                d.error(new NullPointerException("cancelled call"));
            }

            @Override
            public void dispose() {
                super.dispose();
                disposed.countDown();
            }
        };
        IFusionDisposable work = FusionWork.create(guide).workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main).work(events::add, events::add);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        work.dispose();
        // Checked right after dispose returns, so dispose reaches the guide before it returns.
        assertTrue(guide.isDisposed());
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after 50 ms and a main-looper idle, neither the late value nor the error was
        // delivered.
        assertTrue(events.isEmpty());
    }
}
