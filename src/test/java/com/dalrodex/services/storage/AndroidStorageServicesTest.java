package com.dalrodex.services.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.dalrodex.services.ServicesProvider;
import com.dalrodex.utils.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AndroidStorageServicesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private StorageServices mStorage;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.setContext(mContext);
        Field cached = ServicesProvider.class.getDeclaredField("mStorageServices");
        cached.setAccessible(true);
        cached.set(ServicesProvider.instance, null);
        mStorage = ServicesProvider.instance.getStorageServices();
    }

    @Test
    public void propertyLifecycle() throws Exception {
        assertNull(mStorage.getProperty("k"));
        mStorage.setProperty("k", new byte[] {1, 2, 3});
        mStorage.setProperty("k", new byte[] {4});
        assertTrue(mStorage.propertyExists("k"));
        assertArrayEquals(new byte[] {4}, mStorage.getProperty("k"));
        mStorage.removeProperty("k");
        assertFalse(mStorage.propertyExists("k"));
        assertNull(mStorage.getProperty("k"));
    }

    @Test
    public void readsAppFilesAndWritesDownloads() throws Exception {
        byte[] bytes = "data".getBytes();
        try (OutputStream os = mContext.openFileOutput("f", Context.MODE_PRIVATE)) {
            os.write(bytes);
        }
        assertArrayEquals(bytes, mStorage.readFileBytes("f"));

        try (OutputStream os = mStorage.openDownlodableFile("d.apk")) {
            os.write(bytes);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(new File(dir, mContext.getPackageName()), "d.apk");
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }
}
