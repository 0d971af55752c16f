/*
 * Concrete message type: it defines the field lengths and encodings that BitmapMessage parses by,
 * plus framing and encryption. New messages carry the current date and time in fields 9 and 10.
 * encrypt builds the packet string, drops its 4-character length, keeps the next 22 characters in
 * clear, encrypts the rest with the shared DES key and prefixes a fresh length. decode reverses
 * this, then parses, and onParsed splits field 31 into sub-fields and joins the text of fields 56
 * to 58 into JSON. The key is static, so it must be set before any encrypt or decode.
 */
package app.packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.apdu.HexUtil;

public class SecureMessage extends BitmapMessage {
    private static final Logger logger = Logger.getLogger("");
    /**
     * Shared by all instances and read as hex; it is set by Connection after key agreement.
     */
    private static String desKey = "";
    /**
     * True when JVM assertions are off, in which case setJson does not throw on oversized JSON.
     */
    static final boolean assertionsDisabled;

    static {
        assertionsDisabled = !SecureMessage.class.desiredAssertionStatus();
    }

    /**
     * Filled from field 31 when a message is parsed; null for messages built locally.
     */
    private String[] subFields;
    private JSONObject json;
    /**
     * sessionKey, prefixA and prefixB form the clear header that toPacketString places before the
     * bitmap.
     */
    public String sessionKey;
    public String prefixA;
    public String prefixB;

    /**
     * 设置加密解密用的密钥
     */
    public static void setKey(String key) {
        desKey = key;
    }

    /**
     * 初始化 帧头  加入时间信息
     */
    public SecureMessage() {
        // Characters 0 to 8 go to field 9 (8 numeric) and characters 8 to 14 go to field 10 (6
        // numeric), so the formatted date must have at least 14 characters.
        String dt = new SimpleDateFormat("").format(new Date());
        this.putField(9, dt.substring(0, 8));
        this.putField(10, dt.substring(8, 14));
        this.subFields = null;
    }

    /**
     * Private, so parsed messages come only from decode and are always decrypted first.
     */
    private SecureMessage(byte[] packet) {
        super(packet);
    }


    public static SecureMessage decode(byte[] packet) {
        packet = decrypt(packet);
        return new SecureMessage(packet);
    }

    /**
     * 帧 解密
     */
    private static byte[] decrypt(byte[] packet) {
        // Mirrors encrypt: characters 4 to 26 stay in clear, everything after them is decrypted,
        // and a new byte length is computed for the rebuilt frame. On any exception the trace is
        // printed and null is returned.
        byte[] bs = null;
        try {
            Cipher cipher = Cipher.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(HexUtil.toBytes(desKey), "DES");
            IvParameterSpec ivSpec = new IvParameterSpec(HexUtil.toBytes(""));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            String packetHex = HexUtil.toHex(packet);
            String head = packetHex.substring(4, 26);
            String body = HexUtil.toHex(cipher.doFinal(HexUtil.toBytes(packetHex.substring(26))));
            bs = HexUtil.toBytes(String.format("", (head.length() + body.length()) / 2, head, body));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bs;
    }

    /**
     * 字段长度
     */
    @Override
    protected final int lengthOf(int index) {
        // Counts are in the units of typeOf (digits, bytes or bits); varLen2 and varLen3 mark
        // variable-length fields. An unlisted index gets 0, so if its bit is set it parses as an
        // empty value and consumes nothing.
        int type = BitmapMessage.defaultLength;
        switch (index) {
            case 2:
            case 4:
                return BitmapMessage.varLen2;
            case 3:
            case 7: {
                return 2;
            }
            case 5:
            case 6: {
                return 12;
            }
            case 9: {
                return 8;
            }
            case 10: {
                return 6;
            }
            case 12: {
                return 4;
            }
            case 14: {
                return 18;
            }
            case 15: {
                return 47;
            }
            case 19:
            case 21: {
                return 6;
            }
            case 27: {
                return 4;
            }
            case 29: {
                return 15;
            }
            case 30: {
                return 2;
            }
            case 55: {
                return 24;
            }
            case 56:
            case 57:
            case 58:
            case 59: {
                return BitmapMessage.varLen3;
            }
            case 62: {
                return 16;
            }
            case 64: {
                return 64;
            }
            case 25:
            case 26: {
                return 8;
            }
            default:
                break;
        }
        // More variable-length fields, reached only because the first switch does not list them.
        switch (index) {
            case 20:
            case 22:
            case 23:
            case 24:
            case 28:
            case 31: {
                return BitmapMessage.varLen3;
            }
            default:
                break;
        }
        return type;
    }

    @Override
    protected final void onParsed() {
        // Field 31, after its length prefix, is a run of 4-digit decimal lengths each followed by
        // that many characters: "0004ABCD0002EF" gives "ABCD" and "EF".
        if (this.hasField(31)) {
            ArrayList<String> fields = new ArrayList<>();
            int start = 0;
            String buffer = this.getField(31);
            // 每个子字段前有 4 位长度
            while (start < buffer.length()) {
                int len = Integer.parseInt(buffer.substring(start, start + 4));
                fields.add(buffer.substring(start + 4, start + len + 4));
                start += len + 4;
            }
            this.subFields = fields.toArray(new String[fields.size()]);
        }
        // JSON text may be split across fields 56, 57 and 58; each later part is read only if the
        // earlier one is present. Invalid JSON leaves json unset.
        if (this.hasField(56)) {
            String json = this.getText(56);
            if (this.hasField(57)) {
                json += this.getText(57);
                if (this.hasField(58)) {
                    json += this.getText(58);
                }
            }

            try {
                this.json = new JSONObject(json);
            } catch (JSONException ex) {
                // 解析失败时忽略 json 内容
            }
        }
    }

    /**
     * 字段编码类型
     */
    @Override
    protected final int typeOf(int index) {
        // Indexes with no case keep encodingUnknown, which valueLength and encodedSize treat as
        // plain bytes.
        byte encoding = BitmapMessage.encodingUnknown;
        switch (index) {
            case 2:
            case 4:
            case 8:
                encoding = BitmapMessage.encodingAlpha;
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                encoding = BitmapMessage.encodingNumeric;
                break;
            case 12:
                encoding = BitmapMessage.encodingNumeric;
                break;
            case 14:
            case 20:
            case 22:
            case 29: {
                encoding = BitmapMessage.encodingAlpha;
                break;
            }
            case 15: {
                encoding = BitmapMessage.encodingBytes;
                break;
            }
            case 19:
            case 21: {
                encoding = BitmapMessage.encodingNumeric;
                break;
            }
            case 25:
            case 26: {
                encoding = BitmapMessage.encodingBytes;
                break;
            }
            case 27:
            case 30: {
                encoding = BitmapMessage.encodingNumeric;
                break;
            }
            case 55: {
                encoding = BitmapMessage.encodingBytes;
                break;
            }
            case 62: {
                encoding = BitmapMessage.encodingAlpha;
                break;
            }
            case 56:
            case 57:
            case 58:
            case 59: {
                encoding = BitmapMessage.encodingAlpha;
                break;
            }
            case 64: {
                encoding = BitmapMessage.encodingBits;
                break;
            }
            default:
                break;
        }
        // The codes for 24, 28 and 31 are applied here, after the first switch.
        switch (index) {
            case 24:
            case 28:
            case 31: {
                encoding = BitmapMessage.encodingBytes;
                break;
            }
            default:
                break;
        }
        return encoding;

    }

    /**
     * 获取帧的内容
     */
    @Override
    public final String toPacketString() {
        // prefixA is written twice, around prefixB and the session key, ahead of the bitmap and
        // fields.
        StringBuilder ps = new StringBuilder();
        ps.append(this.prefixA);
        ps.append(this.prefixB);
        ps.append(this.sessionKey);
        ps.append(this.prefixA);
        ps.append(super.toPacketString());
        double ab = Double.valueOf(ps.length());
        // The byte count rounds up: 61 hex characters give 31; it is formatted and inserted at the
        // front.
        int tlen = (int) Math.ceil(ab / 2.0D);
        ps.insert(0, String.format("", tlen));
        return ps.toString();
    }

    /**
     * 内容加密
     */
    public final byte[] encrypt() {
        // Any failure returns null instead of throwing, so send receives no bytes to encrypt.
        try {
            Cipher cipher = Cipher.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(HexUtil.toBytes(desKey), "DES");
            IvParameterSpec ivSpec = new IvParameterSpec(HexUtil.toBytes(""));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            String packetStr = this.toPacketString();
            String head = packetStr.substring(4, 26);
            String body = HexUtil.toHex(cipher.doFinal(HexUtil.toBytes(packetStr.substring(26))));
            return HexUtil.toBytes(String.format("", (head.length() + body.length()) / 2, head, body));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 设置json
     */
    public final void setJson(JSONObject json) {
        // JSON under 999 characters goes into field 56 as UTF-8 hex. Longer JSON throws only when
        // assertions are enabled; otherwise the object is kept but no field is written.
        this.json = json;
        String buffer = json.toString();
        if (buffer.length() < 999) {
            this.putText(56, buffer);
        } else if (!assertionsDisabled) {
            throw new AssertionError();
        }
    }

    /**
     * 判断是否成功
     */
    public final boolean isSuccess() {
        // Field 3 is parsed as a decimal int; if it is absent, getInt throws NumberFormatException
        // instead of returning false.
        return this.getInt(3) == 0;
    }
}
