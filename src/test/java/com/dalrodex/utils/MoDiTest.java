/*
 * Tests the MoDi injector: the default mapping of ISharedPreferencesHelper, overriding the mapper,
 * sharing one singleton between threads, and rejecting types it cannot build, plus how L formats
 * messages. MoDi keeps its injector and override in static state, so reset() runs both before and
 * after every test to keep them from leaking into other tests. waitFor polls a condition up to 500
 * times, 10 ms apart (about 5 s), and then asserts it, for results that arrive on another thread.
 */
package com.dalrodex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MoDiTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    static class CycleA {
        @Inject
        CycleA(CycleB b) {
        }
    }

    static class CycleB {
        @Inject
        CycleB(CycleA a) {
        }
    }

    static class TwoCtors {
        TwoCtors() {
        }

        TwoCtors(String s) {
        }
    }

    @Before
    @After
    public void reset() {
        MoDi.reset();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void defaultMapperSharesOneHelperThatAppliesEdits() throws Exception {
        ISharedPreferencesHelper helper = MoDi.getInjector(mContext).getInstance(ISharedPreferencesHelper.class);
        assertTrue(helper instanceof SharedPreferencesHelper);
        assertSame(helper, MoDi.getInjector(mContext).getInstance(ISharedPreferencesHelper.class));

        final SharedPreferences prefs = mContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The same helper applies editors for both SharedPreferences and FilePref. The reads below
        // poll because the writes need not be done when apply returns.
        helper.apply(prefs.edit().putString("key", "shared"));
        final File file = new File(mContext.getFilesDir(), "prefs.properties");
        helper.apply(new FilePref(file).edit().putString("key", "file"));

        waitFor(() -> "shared".equals(mContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("key", null)));
        waitFor(() -> "file".equals(new FilePref(file).getString("key", null)));
    }

    @Test
    public void overrideMapperOnlyBeforeTheInjectorExists() {
        // An inline executor whose identity the injector must hand back unchanged.
        final Executor executor = Runnable::run;
        MoDi.overrideMapper(new MoDi.AbstractMapper() {
            @Override
            protected void performMappings() {
                mapToInstance(Executor.class, executor);
            }
        });
        MoDi injector = MoDi.getInjector(mContext);
        assertSame(executor, injector.getInstance(Executor.class));
        // Once getInjector has built the injector, overriding throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> MoDi.overrideMapper(null));

        MoDi.reset();
        // reset drops the injector, so the next getInjector builds a new one.
        assertNotSame(injector, MoDi.getInjector(mContext));
    }

    static class SlowSingleton {
        /**
         * Holds the constructor open, so the first thread stays inside singleton creation until
         * the test releases it.
         */
        static final CountDownLatch sRelease = new CountDownLatch(1);

        SlowSingleton() throws InterruptedException {
            sRelease.await();
        }
    }

    @Test
    public void concurrentCallersShareOneSingleton() throws Exception {
        MoDi.overrideMapper(new MoDi.AbstractMapper() {
            @Override
            protected void performMappings() {
                mapSingleton(SlowSingleton.class);
            }
        });
        final MoDi injector = MoDi.getInjector(mContext);
        final Object[] got = new Object[2];
        Thread first = new Thread(() -> got[0] = injector.getInstance(SlowSingleton.class));
        Thread second = new Thread(() -> got[1] = injector.getInstance(SlowSingleton.class));
        first.start();
        // WAITING means the first thread is parked in sRelease.await() inside the constructor.
        waitFor(() -> first.getState() == Thread.State.WAITING);
        second.start();
        // BLOCKED (not WAITING) shows the second thread is stuck on a monitor held by the first,
        // which is how the test proves that singleton creation is serialized.
        waitFor(() -> second.getState() == Thread.State.BLOCKED);
        SlowSingleton.sRelease.countDown();
        first.join();
        second.join();
        assertTrue(got[0] instanceof SlowSingleton);
        // Both threads get the one instance that the first thread created.
        assertSame(got[0], got[1]);
    }

    @Test
    public void unresolvableTypesThrow() {
        MoDi injector = MoDi.getInjector(mContext);
        assertThrows(MoDi.CycleDetectedException.class, () -> injector.getInstance(CycleA.class));
        assertThrows(IllegalArgumentException.class, () -> injector.getInstance(TwoCtors.class));
    }

    @Test
    public void logFormatsOnlyWithArguments() {
        L.d("%d tags", 3);
        // With no arguments the message is logged as is, so the lone "%" is never read as a format
        // specifier.
        L.e("100% done");
        assertEquals("3 tags", ShadowLog.getLogsForTag("Dalrodex").get(0).msg);
        assertEquals("100% done", ShadowLog.getLogsForTag("Dalrodex").get(1).msg);
    }
}
