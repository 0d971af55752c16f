package com.alipay.deviceid.module.nativelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The library "devidtest" with version tag "t1" is bundled on the test class path as
 * lib/armeabi/libdevidtest_t1.so (not a real library, so loading it fails after the copy).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {

    private File filesDir;
    private NativeLibLoader loader;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        filesDir = app.getFilesDir();
        // Static, and set before the loader is built. It names the file libdevidtest_t1.so.
        NativeLibLoader.versionTag = "t1";
        loader = new NativeLibLoader(app);
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private File libFile(String tag) {
        // Copies live under filesDir/devidtest_BK/, named libdevidtest_<tag>.so.
        return new File(filesDir, "devidtest_BK/libdevidtest_" + tag + ".so");
    }

    @Test
    public void armLibraryIsCopiedOverOlderVersionsThenALoadFailureIsFalse() throws Exception {
        // armeabi-v7a must resolve to the copy bundled under lib/armeabi.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        write(libFile("t0"), "old version");
        // Shares the devidtest_BK prefix but is a separate directory. It is removed too, while
        // other.txt is kept.
        write(new File(filesDir, "devidtest_BK_stale/x"), "same prefix");
        write(new File(filesDir, "other.txt"), "unrelated");

        assertFalse(loader.loadLibrary("devidtest"));

        // The copy is byte-for-byte the bundled file. Loading then fails, because the file is not
        // a real library.
        assertArrayEquals("not a real library\n".getBytes("UTF-8"), Files.readAllBytes(libFile("t1").toPath()));
        assertFalse(libFile("t0").exists());
        assertFalse(new File(filesDir, "devidtest_BK_stale").exists());
        assertTrue(new File(filesDir, "other.txt").exists());
    }

    @Test
    public void aCopyWithTheCurrentVersionNameIsReusedAsItIs() throws Exception {
        // No library is bundled for x86, yet an existing copy with the current tag is used
        // unchanged.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        write(libFile("t1"), "already extracted");

        assertFalse(loader.loadLibrary("devidtest"));

        assertEquals("already extracted", new String(Files.readAllBytes(libFile("t1").toPath()), "UTF-8"));
    }

    @Test
    public void anAbiWithoutABundledLibraryLoadsNothing() {
        // Nothing is bundled for this ABI. The directory is still created, but no file is written.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");

        assertFalse(loader.loadLibrary("devidtest"));

        assertFalse(libFile("t1").exists());
        assertTrue(new File(filesDir, "devidtest_BK").isDirectory());
    }
}
