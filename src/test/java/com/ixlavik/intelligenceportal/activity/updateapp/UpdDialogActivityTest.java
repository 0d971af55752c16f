package com.ixlavik.intelligenceportal.activity.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update offer, opened with the intent the login screen builds from the version answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class UpdDialogActivityTest {

    /**
     * Builds the offer from the extras the login screen sends. upgradeFlag "1" is a required
     * update and "0" an optional one.
     */
    private static UpdDialogActivity open(String upgradeFlag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("remark", "修复若干问题");
        intent.putExtra("url", "https://portal.example:13002/app/new.apk");
        intent.putExtra("upgradeFlag", upgradeFlag);
        intent.putExtra("versionName", "2.1.0");
        // setup() runs create, start and resume, so the labels are filled before they are read.
        return Robolectric.buildActivity(UpdDialogActivity.class, intent).setup().get();
    }

    private static String text(UpdDialogActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void updatingStartsTheDownloadOfTheOfferedVersion() {
        UpdDialogActivity screen = open("0");
        assertEquals("2.1.0", text(screen, R.id.upd_version));
        assertEquals("修复若干问题", text(screen, R.id.upd_remark));
        assertEquals("以后再说", text(screen, R.id.upd_cancel));

        // Confirming does three things: it starts the download service with the offered url, opens
        // the progress screen and closes the offer.
        screen.findViewById(R.id.upd_ok).performClick();
        Intent download = shadowOf(screen).getNextStartedService();
        assertEquals(DownLoadNewAppSer.class.getName(), download.getComponent().getClassName());
        assertEquals("https://portal.example:13002/app/new.apk", download.getStringExtra("url"));
        assertEquals(DownloadProgressDialog.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRequiredUpdateOffersOnlyToLeaveAndAnOptionalOneCanWait() {
        // Refusing a required update leaves the app (System.exit), so only its label is checked here.
        assertEquals("退出", text(open("1"), R.id.upd_cancel));
        UpdDialogActivity optional = open("0");
        // Putting off an optional update only closes the offer. No download is started.
        optional.findViewById(R.id.upd_cancel).performClick();
        assertTrue(optional.isFinishing());
        assertEquals(null, shadowOf(optional).getNextStartedService());
    }
}
