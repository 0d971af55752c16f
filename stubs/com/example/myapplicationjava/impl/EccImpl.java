// Stand-in for com.example.myapplicationjava.impl.EccImpl, the payment SDK's SM2 signing library:
// hands on to Bouncy Castle (org.bouncycastle:bcprov-jdk18on). sign(data, privateKey) takes the
// data as Base64 and the SM2 private key as hex (or Base64) and answers a JSON object whose "data"
// is the Base64 signature (r || s, 32 bytes each, SM3 digest with the default user id); on a bad
// key or data "code" is "-1" and "msg" says why.
package com.example.myapplicationjava.impl;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;

public final class EccImpl {

    private static final EccImpl INSTANCE = new EccImpl();
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    private EccImpl() {
    }

    public static EccImpl getInstance() {
        return INSTANCE;
    }

    public JSONObject sign(String dataBase64, String privateKey) {
        JSONObject result = new JSONObject();
        try {
            byte[] data = Base64.getDecoder().decode(dataBase64);
            BigInteger d = privateKey.matches("[0-9a-fA-F]+") ? new BigInteger(privateKey, 16)
                    : new BigInteger(1, Base64.getDecoder().decode(privateKey));
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(d, DOMAIN)));
            signer.update(data, 0, data.length);
            result.put("code", "0");
            result.put("data", Base64.getEncoder().encodeToString(signer.generateSignature()));
        } catch (CryptoException | RuntimeException e) {
            result.put("code", "-1");
            result.put("msg", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
