// Stand-in for app.transit.TransitCardReader, part of the outside transit-card library: reads a
// transit (PBOC e-purse) card over NFC when it is made. It selects the e-purse, reads the card
// number (CardInfoReader), the balance (GET BALANCE 80 5C 00 02 04: four bytes, in fen) and the
// transaction records (READ RECORD of SFI 0x18, 23 bytes each: amount in bytes 5..8, type in
// byte 9, date YYYYMMDD and time HHMMSS as BCD in bytes 16..22). The online account behind the
// card is a server that cannot be had here: queryBalance answers -9999 (network error).
package app.transit;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import app.apdu.HexUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class TransitCardReader {

    static final byte[] GET_BALANCE = {(byte) 0x80, 0x5C, 0x00, 0x02, 0x04};
    static final int MAX_RECORDS = 10;

    /** Time limit of the online account query, in seconds. */
    public int timeout = 30;
    public boolean success;
    public String cardNumber;
    /** Balance on the card, in yuan. */
    public Double balance;
    public ArrayList<TransitRecord> records = new ArrayList<>();
    public String errorMessage;

    public TransitCardReader(Tag tag) {
        IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
        if (isoDep == null) {
            errorMessage = "不是支持的卡片";
            return;
        }
        try {
            isoDep.connect();
            try {
                read(isoDep);
            } finally {
                isoDep.close();
            }
        } catch (IOException | RuntimeException e) {
            success = false;
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    private void read(IsoDep isoDep) throws IOException {
        cardNumber = CardInfoReader.readCardNumber(isoDep);
        if (cardNumber == null) {
            errorMessage = "读取卡号失败";
            return;
        }
        byte[] answer = isoDep.transceive(GET_BALANCE);
        if (!CardInfoReader.isOk(answer) || answer.length < 6) {
            errorMessage = "读取余额失败";
            return;
        }
        long fen = Long.parseLong(HexUtil.toHex(Arrays.copyOf(answer, 4)), 16);
        balance = fen / 100.0;
        for (int n = 1; n <= MAX_RECORDS; n++) {
            byte[] record = isoDep.transceive(new byte[]{0x00, (byte) 0xB2, (byte) n, (byte) 0xC4, 0x00});
            if (!CardInfoReader.isOk(record) || record.length - 2 < 23) {
                break;
            }
            TransitRecord parsed = parseRecord(record);
            if (parsed != null) {
                records.add(parsed);
            }
        }
        success = true;
    }

    /** One 23-byte record; null for an empty or undated record. */
    static TransitRecord parseRecord(byte[] record) {
        String hex = HexUtil.toHex(Arrays.copyOf(record, 23));
        TransitRecord result = new TransitRecord();
        result.balance = (int) Long.parseLong(hex.substring(10, 18), 16);
        result.type = record[9] & 0xFF;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setLenient(false);
            result.time = format.parse(hex.substring(32, 46));
        } catch (ParseException e) {
            return null;
        }
        return result;
    }

    /** The balance of the card's online account in fen; negative when it cannot be had. */
    public int queryBalance(String password) {
        errorMessage = "无法连接在线账户服务";
        return -9999;
    }
}
