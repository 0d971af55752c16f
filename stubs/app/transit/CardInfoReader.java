// Stand-in for app.transit.CardInfoReader, part of the outside transit-card library: reads the card
// number of a transit (PBOC e-purse) card over NFC. readCard() selects the e-purse application
// (file 1001, else the transit application id) and reads the public information file (SFI 0x15),
// whose bytes 10..19 are the card's application serial number, given as hex digits.
package app.transit;

import android.nfc.tech.IsoDep;

import app.apdu.HexUtil;

import java.io.IOException;
import java.util.Arrays;

public class CardInfoReader {

    static final byte[] SELECT_EPURSE = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01};
    static final byte[] SELECT_TRANSIT_AID = {0x00, (byte) 0xA4, 0x04, 0x00, 0x08,
            (byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05};
    static final byte[] READ_PUBLIC_INFO = {0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x00};

    public String cardNumber;
    private final IsoDep isoDep;

    public CardInfoReader(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    public void readCard() {
        try {
            isoDep.connect();
            try {
                cardNumber = readCardNumber(isoDep);
            } finally {
                isoDep.close();
            }
        } catch (IOException | RuntimeException e) {
            // The card left the field or refused: the number stays unknown (null).
        }
    }

    /** Selects the e-purse on a connected card and reads its number; null when the card refuses. */
    static String readCardNumber(IsoDep isoDep) throws IOException {
        if (!isOk(isoDep.transceive(SELECT_EPURSE)) && !isOk(isoDep.transceive(SELECT_TRANSIT_AID))) {
            return null;
        }
        byte[] info = isoDep.transceive(READ_PUBLIC_INFO);
        if (!isOk(info) || info.length - 2 < 20) {
            return null;
        }
        return HexUtil.toHex(Arrays.copyOfRange(info, 10, 20));
    }

    /** Whether a card answer ends with the status word 90 00. */
    static boolean isOk(byte[] answer) {
        return answer != null && answer.length >= 2
                && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }
}
