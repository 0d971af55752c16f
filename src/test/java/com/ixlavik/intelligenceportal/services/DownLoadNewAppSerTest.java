package com.ixlavik.intelligenceportal.services;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.utils.StorageUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The update download, started as the update offer starts it (the "url" extra) next to the progress
 * screen; the new version is served from this machine (portal.example is 127.0.0.1 in the hosts file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class DownLoadNewAppSerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built before each test, so the static instance the service reports progress to exists when
     * the download runs.
     */
    private final ActivityController<DownloadProgressDialog> progress =
            Robolectric.buildActivity(DownloadProgressDialog.class).setup();

    @After
    public void closeProgressScreen() {
        progress.destroy(); // drops the static instance
    }

    /** Starts the service with the caller's intent and waits until it has stopped itself. */
    private DownLoadNewAppSer download(String url) throws InterruptedException {
        Intent start = new Intent(app, DownLoadNewAppSer.class);
        if (url != null) {
            start.putExtra("url", url);
        }
        // The download finishes asynchronously, so the test waits for the service to call
        // stopSelf.
        DownLoadNewAppSer service = Robolectric.buildService(DownLoadNewAppSer.class, start).create().startCommand(0, 1).get();
        // Waits up to 800 × 25 ms, about 20 s. Each round idles the main looper so the posted
        // progress updates run.
        for (int i = 0; i < 800 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void theNewVersionIsSavedShownAtFullProgressAndHandedToTheInstaller() throws Exception {
        // "PK" plus 30,000 digits is 30,002 bytes, four reads of 8192, so progress is reported in
        // steps before reaching 100.
        String apk = "PK" + "0123456789".repeat(3000); // several reads of 8 KB
        try (LocalServer server = new LocalServer(13002)) {
            server.answer("/app/new.apk", body -> apk);
            download("https://portal.example:13002/app/new.apk");
        }
        // The file takes the last segment of the url as its name and is saved under
        // StorageUtil.toolApkDir.
        File saved = new File(StorageUtil.toolApkDir, "new.apk");
        assertEquals(apk, new String(Files.readAllBytes(saved.toPath()), UTF_8));
        assertEquals(100, ((ProgressBar) progress.get().findViewById(R.id.download_progress)).getProgress());
        assertEquals("100%", ((TextView) progress.get().findViewById(R.id.download_text)).getText().toString());
        assertTrue(progress.get().isFinishing());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a file Uri with the package-archive type. NEW_TASK is required
        // because it is started from the application context, not an activity.
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aFailedDownloadOrNoAddressInstallsNothing() throws Exception {
        try (LocalServer server = new LocalServer(13002)) { // answers 404
            download("https://portal.example:13002/app/gone.apk");
            // The missing file is asked for once and nothing is saved, yet the progress screen
            // still closes.
            assertEquals(1, server.requests.size());
            assertFalse(new File(StorageUtil.toolApkDir, "gone.apk").exists());
            assertTrue(progress.get().isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());

            // Without a url the service stops without sending a request, as the unchanged count
            // shows.
            download(null);
            assertEquals(1, server.requests.size());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
