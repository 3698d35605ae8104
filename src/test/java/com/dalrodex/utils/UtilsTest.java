/*
 * Checks several small helpers, each test on its own: ZipUtils writing a one-entry archive and
 * ApkUtils telling APKs apart, CollectionUtils filtering, mapping and comparing, Countdown's
 * remaining time, AndroidScheduler's delay, and UserAgentStringGetter's need for setup with an
 * Application.
 */
package com.dalrodex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void zipAndApkValidity() throws Exception {
        byte[] bytes = {1, 2, 3};
        File data = mTmp.newFile();
        Files.write(data.toPath(), bytes);
        File apk = mTmp.newFile();
        File zip = mTmp.newFile();
        // Both archives hold the same bytes; only the entry name differs, and that alone decides
        // APK validity below.
        ZipUtils.CreateZip(data, apk, "AndroidManifest.xml");
        ZipUtils.CreateZip(data, zip, "other");
        try (ZipFile zf = new ZipFile(apk)) {
            assertEquals(1, zf.size());
            assertArrayEquals(bytes, zf.getInputStream(zf.getEntry("AndroidManifest.xml")).readAllBytes());
        }
        ApkUtils apks = new ApkUtils();
        // Accepted: a zip with an AndroidManifest.xml entry. Rejected: a zip without one, a
        // non-zip file, and a non-file http URI.
        assertTrue(apks.isValidApk(Uri.fromFile(apk)));
        assertFalse(apks.isValidApk(Uri.fromFile(zip)));
        assertFalse(apks.isValidApk(Uri.fromFile(data)));
        assertFalse(apks.isValidApk(Uri.parse("http://example.com/a.apk")));
    }

    @Test
    public void collectionUtils() {
        CollectionUtils.Predicate<Integer> even = i -> i % 2 == 0;
        // For a list, where keeps order and duplicates: [1,4,3,2,4] gives [4,2,4]. For a set, the
        // result compares equal to a set.
        assertEquals(Arrays.asList(4, 2, 4), CollectionUtils.where(Arrays.asList(1, 4, 3, 2, 4), even));
        assertEquals(new HashSet<>(Arrays.asList(2, 4)),
                CollectionUtils.where(new HashSet<>(Arrays.asList(1, 2, 3, 4)), even));
        // select maps each element in order, duplicates included.
        assertEquals(Arrays.asList("3", "1", "3"), CollectionUtils.select(Arrays.asList(3, 1, 3), String::valueOf));

        List<Integer> ab = Arrays.asList(1, 2);
        // Two nulls count as equal, and one null against a list does not; order matters, so [1,2]
        // differs from [2,1].
        assertTrue(CollectionUtils.collectionsEqual(null, null));
        assertFalse(CollectionUtils.collectionsEqual(ab, null));
        assertFalse(CollectionUtils.collectionsEqual(null, ab));
        assertTrue(CollectionUtils.collectionsEqual(ab, Arrays.asList(1, 2)));
        assertFalse(CollectionUtils.collectionsEqual(ab, Arrays.asList(2, 1)));
        assertFalse(CollectionUtils.collectionsEqual(ab, Arrays.asList(1, 3)));
    }

    @Test
    public void countdown() {
        Countdown past = new Countdown(-5000);
        // A negative duration leaves nothing: remaining is 0, not -5000, and it is already
        // expired.
        assertEquals(0, past.remaining());
        assertTrue(past.expired());
        Countdown later = new Countdown(60000);
        assertFalse(later.expired());
        // The range allows up to 10 s to pass between construction and the check.
        assertTrue(later.remaining() > 50000 && later.remaining() <= 60000);
    }

    @Test
    public void schedulerRunsTaskAfterDelay() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        long[] ranAt = new long[1];
        long start = System.nanoTime();
        AndroidScheduler.scheduleTask(() -> {
            ranAt[0] = System.nanoTime();
            done.countDown();
        }, 200);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Start is taken before scheduling, so this shows the task ran no earlier than 200 ms
        // after the call.
        assertTrue(ranAt[0] - start >= TimeUnit.MILLISECONDS.toNanos(200));
    }

    @Test
    public void userAgentNeedsSetupWithApplication() {
        Application app = RuntimeEnvironment.getApplication();
        // A ContextWrapper around the application is still rejected, and get fails while setup has
        // not succeeded.
        assertThrows(RuntimeException.class, () -> UserAgentStringGetter.setup(new ContextWrapper(app)));
        assertThrows(RuntimeException.class, UserAgentStringGetter::get);
        UserAgentStringGetter.setup(app);
        assertFalse(UserAgentStringGetter.get().isEmpty());
    }
}
