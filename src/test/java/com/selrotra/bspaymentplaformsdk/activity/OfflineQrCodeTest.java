package com.selrotra.bspaymentplaformsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.google.gson.Gson;
import com.selrotra.bspaymentplaformsdk.PayTesting;
import com.selrotra.bspaymentplaformsdk.entity.BsSeedCodeEntity;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.Base64Utils;
import com.selrotra.bspaymentplaformsdk.utils.offline.OfflineQrCodeHelper;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineQrCodeTest {

    static {
        PayTesting.pointBackendAtThisMachine();
    }

    @Test
    public void offlineCodeIsSignedWithTheSeedsSm2Key() throws Exception {
        // A fresh SM2 key pair for each run: the private scalar d goes into the seed as hex, and
        // the public half checks the signature.
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        BigInteger d = ((ECPrivateKeyParameters) pair.getPrivate()).getD();

        // 77 bytes in hex. The last four bytes, C0FFEE12, also begin the signed message.
        String certificate = "AB".repeat(73) + "C0FFEE12";
        BsSeedCodeEntity seed = new BsSeedCodeEntity();
        seed.setSeedCodeId("S1");
        seed.setPlatformCertificate(certificate);
        seed.setPrivateKey(d.toString(16));
        // The frequency sets the lifetime: expiry minus creation must be 30.
        seed.setCreateCodeFrequency("30");
        seed.setUserTag("00112233");
        seed.setCardInfo("0101");
        seed.setPayType("0A0B");

        String code = OfflineQrCodeHelper.generateOfflineQrCode(RuntimeEnvironment.getApplication(), seed);
        // The code is Base64. It is turned into upper-case hex so it can be compared with the hex
        // strings below.
        String hex = Hex.toHexString(Base64Utils.decode(code)).toUpperCase();

        // Layout: "01", the certificate, a 16-byte serial, two 4-byte times, user tag, FFFF,
        // packet, and a 64-byte signature.
        assertTrue(hex.startsWith("01" + certificate));
        String rest = hex.substring(2 + certificate.length());
        String serial = rest.substring(0, 32);
        // Without location permission, the last 8 bytes of the serial are zero.
        assertTrue("no location without permission", serial.endsWith("0000000000000000"));
        String times = rest.substring(32, 48);
        // Each time is four bytes read as an unsigned number. For example, created 1000 means
        // expires is 1030.
        long created = Long.parseLong(times.substring(0, 8), 16);
        long expires = Long.parseLong(times.substring(8, 16), 16);
        assertEquals(30, expires - created);
        // Only cardInfo (0101) and payType (0A0B) come from the seed; the other packet fields are
        // fixed or zero.
        String packet = "0002" + "0101" + "00" + "0".repeat(16) + "0".repeat(16) + "0000" + "00000000" + "0A0B" + "000000" + "00";
        // The signature covers the last four certificate bytes followed by the body. The code
        // leaves those four bytes out after the certificate because the certificate already holds
        // them.
        String signed = "C0FFEE12" + rest.substring(0, 48) + "00112233" + "FFFF" + packet;
        // 128 hex characters are taken off the end for the signature.
        assertEquals(signed.substring(8), rest.substring(0, rest.length() - 128));

        // PlainDSAEncoding expects r followed by s, 32 bytes each, not DER.
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE);
        verifier.init(false, pair.getPublic());
        byte[] message = Hex.decode(signed);
        verifier.update(message, 0, message.length);
        assertTrue(verifier.verifySignature(Hex.decode(rest.substring(rest.length() - 128))));
        // Each generated code appends one entry to OFFLINECODE_LOG.
        assertEquals(1, AppConfig.getInstance(RuntimeEnvironment.getApplication()).getJsonArray("OFFLINECODE_LOG").length());
    }

    @Test
    public void theOfflineModeOfTheStoredBagChoosesTheScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OfflineQrCodeHelper.launchQrCodeActivity(host, "session-1", "token-1");
        // With no stored bag, the online screen opens and receives the token as qrcodeToken.
        Intent online = shadowOf(host).getNextStartedActivity();
        assertEquals(BsCoalesceQrCodeActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("token-1", online.getStringExtra("qrcodeToken"));

        // With a bag stored, the offline screen opens and receives the session id instead.
        AppConfig.getInstance(host).put("OFFLINEBAG_INFO", "{\"mode\":\"L1\",\"desKey\":\"x\",\"encryptSeedCode\":\"y\"}");
        OfflineQrCodeHelper.launchQrCodeActivity(host, "session-1", "token-1");
        Intent offline = shadowOf(host).getNextStartedActivity();
        assertEquals(BsOfflineQrCodeActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("session-1", offline.getStringExtra("clientSessionId"));
    }

    @Test
    public void thePayCodeModuleOpensTheOfflineCodeWhileABagIsKept() {
        // The module is registered only for this call and removed before the assertion, so a
        // failure cannot leave it behind for other tests.
        ZjsyApplication.moduleMap.put("lc_scm", new Gson().fromJson("{\"menuCode\":\"lc_scm\",\"menuName\":\"付款码\","
                + "\"menuType\":\"1\"}", ZjsyCityModuleEntity.class));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.getInstance(home).put("OFFLINEBAG_INFO", "{\"mode\":\"L1\"}");
        AppNavigator.openModule(home, "lc_scm");
        ZjsyApplication.moduleMap.remove("lc_scm");
        assertEquals(BsOfflineQrCodeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineScreenRefusesABagOfAnotherSessionOrThatItCannotOpen() {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // session-2 is refused because it differs from the stored session-1. session-1 is refused
        // because the stored keys cannot open the seed. Both end in the same dialog.
        config.put("OFFLINEBAG_INFO", "{\"mode\":\"L1\",\"desKey\":\"bm90IGEga2V5\",\"encryptSeedCode\":\"c2VlZA==\"}");
        config.put("CLIENT_SESSION_ID", "session-1");
        for (String session : new String[]{"session-2", "session-1"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BsOfflineQrCodeActivity.class);
            intent.putExtra("clientSessionId", session);
            BsOfflineQrCodeActivity screen = Robolectric.buildActivity(BsOfflineQrCodeActivity.class, intent).setup().get();
            assertTrue(PayTesting.latestDialogTexts().contains("离线码已失效，请联网后重新获取"));
            PayTesting.clickLatestDialogButton("确定");
            assertTrue(screen.isFinishing());
        }
    }
}
