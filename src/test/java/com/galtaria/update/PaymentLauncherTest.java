package com.galtaria.update;

import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.gardetia.smartcity.testing.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The updater asks https://client.galtaria.com.cn/MEPF_INF2/httppost/ (port 443) for the newest payment
 * plugin; the test answers it from this machine (hosts file and test certificate name that host).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentLauncherTest {

    /**
     * Path the updater posts to; each test answers it on port 443.
     */
    static final String PATH = "/MEPF_INF2/httppost/";

    static String versionAnswer(String version) {
        // A "returns:" prefix, then JSON. ERRORCODE 000000 is success, and VERSION is compared
        // with the installed plugin.
        return "returns:{\"ERRORCODE\":\"000000\",\"URL\":\"https://client.galtaria.com.cn/plugin.apk\",\"VERSION\":\"" + version
                + "\",\"ISOPTIONAL\":\"1\",\"FORCEUPGRADE\":\"0\"}";
    }

    /**
     * Hashtable rejects null keys and values, so every order entry must be set.
     */
    static Hashtable<String, String> order(String amount, String payType) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("MERCHANTID", "M001");
        params.put("ORDERSEQ", "20240501001");
        params.put("ORDERAMOUNT", amount);
        params.put("PAYTYPE", payType);
        return params;
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s. The main looper is idled each round so that work
     * posted from the payment thread runs.
     */
    static ShadowActivity.IntentForResult awaitLaunch(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
            if (launched != null) return launched;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing launched");
    }

    /** startPayment's thread calls Looper.loop() when its work is done and never ends: end the ones started here. */
    @After
    public void endPaymentThreads() throws InterruptedException {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Thread thread = looper.getThread();
            // Payment threads are recognised by a PaymentLauncher inner class on their stack. quit
            // ends Looper.loop, and join waits at most 10 s.
            if (Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(PaymentLauncher.class.getName() + "$"))) {
                looper.quit();
                thread.join(10000);
            }
        }
    }

    @Test
    public void paymentStartsThePluginOnceItIsUpToDate() throws Exception {
        try (LocalServer server = new LocalServer(443)) {
            // 0.0.0 is never newer, so no update is offered and the plugin starts straight away.
            server.answer(PATH, body -> versionAnswer("0.0.0"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PaymentLauncher.startPayment(activity, order("12.5", "0"));

            ShadowActivity.IntentForResult launched = awaitLaunch(activity);
            assertEquals(1000, launched.requestCode);
            assertEquals("com.chinatelecom.bestpayplugin.PaymentActivity", launched.intent.getComponent().getClassName());
            // The amount is sent with two decimals: "12.5" becomes "12.50".
            assertEquals("12.50", launched.intent.getStringExtra("ORDERAMOUNT"));
            assertEquals("M001", launched.intent.getStringExtra("MERCHANTID"));
            // A key the order lacks is sent as "", not left out.
            assertEquals("", launched.intent.getStringExtra("SUBMERCHANTID"));
            assertTrue(server.requests.get(0).contains("method=clientupdateAndApplist"));
            // No plugin is installed here, and the request reports 0.0.0.
            assertTrue(server.requests.get(0).contains("CURRENTVERSION=0.0.0"));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A newer plugin: 确定 downloads it from the address the server names and opens the installer on the file. */
    @Test
    public void confirmedUpdateDownloadsThePlugin() throws Exception {
        // downloadDir is static, so save it here and restore it in finally. The trailing "/"
        // matters because the file name is appended to it.
        String dir = AppUpdater.downloadDir;
        AppUpdater.downloadDir = folder.getRoot() + "/";
        try (LocalServer server = new LocalServer(443)) {
            server.answer(PATH, body -> versionAnswer("1.2.0"));
            server.answer("/plugin.apk", body -> "plugin");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PaymentLauncher.startPayment(activity, order("12.5", "0"));
            // The positive button of the update prompt starts the download.
            waitFor(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            ShadowActivity.IntentForResult install = awaitLaunch(activity);
            // The saved file is always bestpayplugin.apk, whatever the download address ends in.
            File apk = new File(folder.getRoot(), "bestpayplugin.apk");
            assertEquals(Uri.fromFile(apk), install.intent.getData());
            assertEquals("plugin", new String(Files.readAllBytes(apk.toPath())));
            // the progress dialog's timer ends, and closes it, once it has seen the whole file
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppUpdater.downloadDir = dir;
        }
    }

    @Test
    public void billPaymentsAboveFiftyAreRefusedAndBadAmountsAreNotSent() throws Exception {
        try (LocalServer server = new LocalServer(443)) {
            server.answer(PATH, body -> versionAnswer("0.0.0"));
            Activity bill = Robolectric.buildActivity(Activity.class).setup().get();
            // PAYTYPE "1" is a bill, and 50.01 is one cent over the limit of 50. It opens
            // CheckFailedActivity with "error_feild" spelled as the plugin expects.
            PaymentLauncher.startPayment(bill, order("50.01", "1"));
            ShadowActivity.IntentForResult refused = awaitLaunch(bill);
            assertEquals("com.chinatelecom.bestpayplugin.widget.CheckFailedActivity", refused.intent.getComponent().getClassName());
            assertEquals("ORDAMOUNT_LIMIT", refused.intent.getStringExtra("error_feild"));

            Activity bad = Robolectric.buildActivity(Activity.class).setup().get();
            // Three decimals are refused before any launch, and only a toast shows.
            PaymentLauncher.startPayment(bad, order("1.234", "0"));
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("金额输入不正确,单位是元,小数点后两位", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(bad).getNextStartedActivityForResult());
        }
    }

    @Test
    public void updaterRunsTheUpdateStepOnlyForANewerVersion() throws Exception {
        try (LocalServer server = new LocalServer(443)) {
            // An array, so the answer lambda sees later changes to the version.
            String[] version = {"1.2.0"};
            server.answer(PATH, body -> versionAnswer(version[0]));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicBoolean asked = new AtomicBoolean();
            UpdateCallback step = () -> {
                asked.set(true);
                return false;
            };

            // checkUpdate is true both for a newer version and for a server error. It is false
            // only when the plugin is up to date.
            assertTrue(new AppUpdater(activity).checkUpdate(activity, step));
            assertTrue(asked.get());

            asked.set(false);
            version[0] = "0.0.0";
            assertFalse(new AppUpdater(activity).checkUpdate(activity, step));
            assertFalse(asked.get());

            // A non-zero ERRORCODE: the update step must not run.
            server.answer(PATH, body -> "returns:{\"ERRORCODE\":\"999999\"}");
            assertTrue(new AppUpdater(activity).checkUpdate(activity, step));
            // The toast is posted to the main looper; idling shows it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("获取网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
            assertFalse(asked.get());
        }
    }

    @Test
    public void aTwoDigitVersionPartIsNewerThanAOneDigitOne() throws Exception {
        try (LocalServer server = new LocalServer(443)) {
            // Parts compare as numbers: 10 beats 9. As plain strings, "1.9.0" would rank above
            // "1.10.0".
            server.answer(PATH, body -> versionAnswer("1.10.0"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PackageInfo plugin = new PackageInfo();
            plugin.packageName = "com.chinatelecom.bestpayplugin";
            plugin.versionName = "1.9.0";
            // The installed plugin's versionName is the version the answer is compared with.
            shadowOf(activity.getPackageManager()).installPackage(plugin);
            AtomicBoolean asked = new AtomicBoolean();
            UpdateCallback step = () -> {
                asked.set(true);
                return false;
            };

            assertTrue(new AppUpdater(activity).checkUpdate(activity, step));
            assertTrue(asked.get());
        }
    }
}
