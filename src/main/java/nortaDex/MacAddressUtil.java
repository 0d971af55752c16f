package nortaDex;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the device's MAC address from its network interfaces (wlan0 first, else the first one
 * that has an address), as "aa:bb:cc:dd:ee:ff"; "" when none can be read.
 */
public class MacAddressUtil {

    public static String getMacAddress() {
        try {
            String first = "";
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces without a hardware address give null or an empty array; skip them.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Mask to 0-255 so that a byte of -1 prints as "ff", not "ffffffff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                // wlan0 wins at once, whatever order the interfaces come in.
                if ("wlan0".equals(nif.getName())) {
                    return sb.toString();
                }
                if (first.isEmpty()) {
                    first = sb.toString();
                }
            }
            return first;
        } catch (Exception e) {
            return "";
        }
    }
}
