package com.ixlavik.intelligenceportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterNfcActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.ixlavik.intelligenceportal.config.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * The "not this account, leave?" prompt: the portal BaseActivity opens it when a registered user's
 * app, in the background, is handed a transit card other than the account's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class, shadows = ExitActivityTest.Card.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExitActivityTest {

    /** A transit card whose number (public information file, bytes 10..19) is 31040000123456789012. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        /**
         * Answers only two APDU instructions by their ISO 7816-4 codes: SELECT (0xA4) and READ
         * BINARY (0xB0). Any other instruction gets an error status word instead of 90 00.
         */
        @Implementation
        @Override
        protected byte[] transceive(byte[] apdu) {
            // SELECT always succeeds, so whatever file the reader selects is treated as present.
            if (apdu[1] == (byte) 0xA4) {
                return new byte[]{(byte) 0x90, 0x00};
            }
            if (apdu[1] == (byte) 0xB0) {
                // 20 data bytes plus the two status bytes. info[21] stays 0, so the reply ends 90
                // 00.
                byte[] info = new byte[22];
                // The card number packs two decimal digits per byte: 0x31 0x04 ... 0x12 reads as
                // 3104 ... 12, the number in the class comment.
                byte[] number = {0x31, 0x04, 0x00, 0x00, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, 0x12};
                System.arraycopy(number, 0, info, 10, 10);
                info[20] = (byte) 0x90;
                return info;
            }
            return new byte[]{0x6A, (byte) 0x83};
        }
    }

    private Tag tag;

    @Before
    public void aRegisteredUserInTheBackground() throws Exception {
        FreshStores.reset();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The state in which the class comment says the prompt can open: a registered, logged-in
        // user with the app in the background.
        IpApplication.getInstance().setUserType("0");
        IpApplication.getInstance().setUserId("u42");
        AppState.nfcRegistered = true;
        AppState.isLoggedIn = true;
        AppState.inBackground = true;
        // The same Tag object is kept so the registration intent can be checked to carry this
        // exact tag.
        tag = PortalTesting.isoDepTag();
    }

    @After
    public void reset() throws Exception {
        FreshStores.reset();
    }

    /** The account's card on file; the card in the field is handed to the open screen. */
    private SettingModPhoneActivity readCard(String accountCard) {
        // commit() writes synchronously, so the account's card is stored before the screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
                .putString("NFCCardNum", accountCard).commit();
        ActivityController<SettingModPhoneActivity> host = Robolectric.buildActivity(SettingModPhoneActivity.class).setup();
        // Delivered as a new intent to a screen that is already open, as NFC dispatch would do.
        host.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The looper is paused, so the work the card triggers runs only here.
        shadowOf(Looper.getMainLooper()).idle();
        // Handling the card clears the background flag, which also shows the card was read.
        assertFalse(AppState.inBackground);
        return host.get();
    }

    /** Robolectric hands out the latest start first; the app is brought to the front before anything else. */
    private static void broughtToFront(SettingModPhoneActivity host) {
        Intent front = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingModPhoneActivity.class.getName(), front.getComponent().getClassName());
        // Nothing else was started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private ExitActivity openPrompt() {
        // Differs from the card in the field (…123456789012), so the prompt must appear.
        SettingModPhoneActivity host = readCard("31040000000000000001");
        Intent prompt = shadowOf(host).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), prompt.getComponent().getClassName());
        broughtToFront(host);
        // Built from the started intent, so the prompt gets exactly the extras it was given,
        // including the tag.
        return Robolectric.buildActivity(ExitActivity.class, prompt).setup().get();
    }

    @Test
    public void anotherCardAsksToLeaveAndConfirmingOpensCardRegistrationSignedOut() {
        ExitActivity prompt = openPrompt();
        assertEquals("不是当前帐户，是否退出？", ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("确定", ((Button) prompt.findViewById(R.id.left_btn)).getText().toString());
        prompt.findViewById(R.id.left_btn).performClick();
        Intent register = shadowOf(prompt).getNextStartedActivity();
        assertEquals(RegisterNfcActivity.class.getName(), register.getComponent().getClassName());
        // The card that caused the prompt is passed on to registration under "tag".
        assertEquals(tag, register.getParcelableExtra("tag"));
        // Confirming clears the session: the user id becomes "" and the user is no longer logged
        // in.
        assertEquals("", IpApplication.getInstance().getAppUserId());
        assertFalse(AppState.isLoggedIn);
    }

    @Test
    public void cancellingClosesThePromptAndTheAccountsOwnCardAsksNothing() {
        ExitActivity prompt = openPrompt();
        // right_btn is the cancel button; the session must stay as it was.
        prompt.findViewById(R.id.right_btn).performClick();
        assertTrue(prompt.isFinishing());
        assertNull(shadowOf(prompt).getNextStartedActivity());
        assertEquals("u42", IpApplication.getInstance().getAppUserId());

        // readCard cleared the flag, and it asserts the flag goes false. Without this reset, the
        // second read would not be in the state under test.
        AppState.inBackground = true;
        // The account's own card only brings the app to the front; no prompt is started.
        broughtToFront(readCard("31040000123456789012"));
    }
}
