package com.ixlavik.intelligenceportal.activity.newregister;

import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.tap;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.CheckBox;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.ExitActivityTest;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

/** Registration with the NFC citizen card, opened when a card is read (as BaseActivity does). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class RegisterNfcActivityTest {

    /** The screen asks the portal as it opens: its reply is waited for; the login it stores is forgotten. */
    @After
    public void finishRequests() throws Exception {
        CityTesting.finishRequests();
        FreshStores.reset();
    }

    private static RegisterNfcActivity cardRead() {
        Tag tag = ShadowNfcAdapter.createMockTag();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterNfcActivity.class);
        intent.putExtra("tag", tag);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(RegisterNfcActivity.class, intent).setup().get();
    }

    /** The shown dialog that holds the view (the loading dialog of the card request comes later). */
    private static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void nfcSwitchedOffIsPointedOutUntilTheUserAsksNotTo() {
        // Without the NFC feature there is no default adapter to switch off, and the enabled check
        // is never reached.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
        RegisterNfcActivity screen = cardRead();
        assertEquals("市民卡NFC认证", text(screen, R.id.text_title));
        Dialog tip = dialogWith(R.id.check_show);
        ((CheckBox) tip.findViewById(R.id.check_show)).setChecked(true);
        // With the box checked, OK both opens the settings and stores NFC_TIP_SHOW = 1.
        tip.findViewById(R.id.ok).performClick();
        assertEquals("android.settings.SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(1, screen.getSharedPreferences("spName", Context.MODE_PRIVATE).getInt("NFC_TIP_SHOW", 0));

        // Forgets the first screen's dialogs, so a tip found now can only come from the second
        // card read.
        ShadowDialog.reset();
        cardRead();
        // With NFC_TIP_SHOW stored as 1, the tip stays hidden even though NFC is still off.
        assertNull(dialogWith(R.id.check_show));
    }

    @Test
    public void phoneWithoutNfcIsToldSoAndTheScreenCloses() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        RegisterNfcActivity screen = cardRead();
        // On a phone without NFC, the dialog's OK closes the screen rather than opening the
        // settings.
        dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void registeredCardLeadsTheHolderToTheLogin() {
        RegisterNFCPassActivity screen = Robolectric.buildActivity(RegisterNFCPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterNFCPassActivity.class)
                        .putExtra("nfcname", "张三")).setup().get();
        assertEquals("张三，您的市民卡已完成实名注册，请直接登录", text(screen, R.id.text_nfc_name));
        tap(screen.findViewById(R.id.btn_done));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = ExitActivityTest.Card.class)
    public void aCardReadOnTheRegistrationTypeScreenSignsTheHolderInAndGoesOn() throws Exception {
        RegisterTesting.onMainThread();
        // The portal is expected on port 13002, not on the backend's port 80.
        try (LocalServer portal = new LocalServer(13002)) {
            portal.answer("/znmh_FEP/user/userLoginForsmk.action",
                    body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"resultFlag\":1,\"userId\":\"u-8\"}}");
            ActivityController<RegisterTypeNewActivity> types = Robolectric.buildActivity(RegisterTypeNewActivity.class).setup();
            // The type screen gets the card as a new intent and must start RegisterNfcActivity
            // with it.
            types.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, PortalTesting.isoDepTag()));
            RegisterNfcActivity screen = Robolectric.buildActivity(RegisterNfcActivity.class,
                    shadowOf(types.get()).getNextStartedActivity()).setup().get();
            // Waits for the login request the NFC screen sends as it opens.
            CityTesting.finishRequests();
            String sent = PortalTesting.request(portal, "userLoginForsmk");
            // The card number sent as smkh comes from the tag built by PortalTesting.isoDepTag.
            assertTrue(String.valueOf(portal.requests), sent != null && sent.contains("smkh=31040000123456789012"));
            assertEquals("u-8", IpApplication.getInstance().getAppUserId());
            assertEquals(VerifyTypeActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
