package com.ixlavik.intelligenceportal.activity.tool.swipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.tech.IsoDep;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowIsoDep;

/** The swipe screen reads a transit card handed on by BaseActivity (extra "tag"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class, shadows = SwipeDetailActivityTest.Card.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SwipeDetailActivityTest {

    /**
     * The two-byte status word that ends every successful reply; ISO 7816 uses 0x90 0x00 for
     * success.
     */
    private static final byte[] OK = {(byte) 0x90, 0x00};

    @After
    public void finishRequests() throws Exception {
        CityTesting.finishRequests();
    }

    /** A transit card in the field: number 31040000123456789012, 30.00 yuan, one purchase of 2.00. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        /**
         * Replies are chosen by the command's hex form; the reader depends on each status word in
         * the last two bytes.
         */
        @Implementation
        @Override
        protected byte[] transceive(byte[] apdu) {
            String a = hex(apdu);
            if (a.equals("00A40000021001")) {
                return OK;
            }
            if (a.equals("00B0950000")) {
                // 20 data bytes followed by the status word in bytes 20 and 21; byte 21 stays
                // zero.
                byte[] info = new byte[22];
                // The hex digits of these bytes spell the card number the test asserts.
                byte[] number = {0x31, 0x04, 0x00, 0x00, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, 0x12};
                System.arraycopy(number, 0, info, 10, 10);
                info[20] = (byte) 0x90;
                return info;
            }
            if (a.equals("805C000204")) {
                // The first four bytes are the balance data, followed by the success status word.
                return new byte[]{0x00, 0x00, 0x0B, (byte) 0xB8, (byte) 0x90, 0x00};
            }
            if (a.equals("00B201C400")) {
                // 23 data bytes followed by the status word in bytes 23 and 24.
                byte[] record = new byte[25];
                record[8] = (byte) 0xC8;
                record[9] = 0x06;
                byte[] when = {0x20, 0x26, 0x12, 0x01, 0x09, 0x30, 0x00};
                System.arraycopy(when, 0, record, 16, 7);
                record[23] = (byte) 0x90;
                return record;
            }
            // Any other command gets a non-success status word, so the reader finds nothing more.
            return new byte[]{0x6A, (byte) 0x83};
        }

        /**
         * Two uppercase hex digits per byte, matching the command literals above.
         */
        private static String hex(byte[] bytes) {
            StringBuilder s = new StringBuilder();
            for (byte b : bytes) {
                s.append(String.format("%02X", b));
            }
            return s.toString();
        }
    }

    @Test
    public void aCardReadShowsItsNumberBalanceAndRecords() throws Exception {
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            // The card holder's name (query 1000003) is left unanswered: the screen reads a success as a
            // CiticardUser, which the request layer never makes (README: nothing opens this screen).
            // The screen is reached through a card read: the device has NFC.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeDetailActivity.class);
            // PortalTesting supplies the tag that BaseActivity would hand on after a card read.
            intent.putExtra("tag", PortalTesting.isoDepTag());
            SwipeDetailActivity screen = Robolectric.buildActivity(SwipeDetailActivity.class, intent).setup().get();
            TextView number = screen.findViewById(R.id.textCardNum);
            long end = System.currentTimeMillis() + 20000;
            // The card is read off the main thread, so the test idles for up to 20 seconds until
            // the number appears.
            while (number.getText().length() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            assertEquals("31040000123456789012", number.getText().toString());
            assertEquals("30.0", ((TextView) screen.findViewById(R.id.textMoney)).getText().toString());
            // Only the one record command is answered, so the list holds a single row.
            assertEquals(1, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
        }
    }
}
