package nortaDex;

import com.lanvilio.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the engine's phone book (native in the engine library, which can't be had here).
 * It keeps the device's own phone book and the recent-calls list in memory, as the engine does on
 * the device, and answers as an engine with no server connection: the cloud directory and the
 * organisation tree are unavailable and empty. Local entries get the engine's short pinyin (the
 * initials of the name) and are found by name, number, short or full pinyin.
 */
public class Contact {
    /** PhoneBookData.m_eType of a local phone book entry. */
    static final int TYPE_LOCAL = 4;

    private static final Map<Long, dataContact> sContacts = new TreeMap<>();
    private static final Map<Long, dataHistoryContact> sHistory = new TreeMap<>();
    private static long sNextId = 1;

    public static synchronized dataContact addContact(dataContact contact) {
        dataContact stored = copy(contact);
        stored.m_nativeData = sNextId++;
        stored.m_strJianPin = jianPin(stored.m_strDisplayName);
        sContacts.put(stored.m_nativeData, stored);
        return copy(stored);
    }

    public static synchronized boolean updateContact(long id, dataContact contact) {
        if (!sContacts.containsKey(id)) {
            return false;
        }
        dataContact stored = copy(contact);
        stored.m_nativeData = id;
        stored.m_strJianPin = jianPin(stored.m_strDisplayName);
        sContacts.put(id, stored);
        return true;
    }

    public static synchronized boolean deleteContact(long id) {
        return sContacts.remove(id) != null;
    }

    public static synchronized dataContact toContactData(long id) {
        dataContact stored = sContacts.get(id);
        return stored == null ? null : copy(stored);
    }

    public static synchronized PhoneBookData[] searchContact(String keyword) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<PhoneBookData> hits = new ArrayList<>();
        for (dataContact c : sContacts.values()) {
            if (key.isEmpty() || matches(c, key)) {
                PhoneBookData data = new PhoneBookData();
                data.m_eType = TYPE_LOCAL;
                data.m_nativeData = c.m_nativeData;
                data.m_strUserName = c.m_strDisplayName;
                data.m_strJianPin = c.m_strJianPin;
                data.m_strUserNumber = c.m_listNumber != null && c.m_listNumber.length > 0 ? c.m_listNumber[0].m_strNum : "";
                hits.add(data);
            }
        }
        return hits.toArray(new PhoneBookData[0]);
    }

    public static synchronized dataContact searchContactByNumber(String number) {
        for (dataContact c : sContacts.values()) {
            if (c.m_listNumber != null) {
                for (PhoneNumPair pair : c.m_listNumber) {
                    if (pair != null && number.equals(pair.m_strNum)) {
                        return copy(c);
                    }
                }
            }
        }
        return null;
    }

    public static synchronized dataContact searchContactByName(String name) {
        for (dataContact c : sContacts.values()) {
            if (name.equals(c.m_strDisplayName)) {
                return copy(c);
            }
        }
        return null;
    }

    /** The part of pinYin that matches subKey (case ignored), or "" when it does not occur. */
    public static String matchSubKey(String pinYin, String subKey, boolean isChinese) {
        if (pinYin == null || subKey == null) {
            return "";
        }
        int at = pinYin.toLowerCase(Locale.ROOT).indexOf(subKey.toLowerCase(Locale.ROOT));
        return at < 0 ? "" : pinYin.substring(at, at + subKey.length());
    }

    public static synchronized void addHistoryContact(dataHistoryContact contact) {
        dataHistoryContact stored = new dataHistoryContact();
        stored.m_iType = contact.m_iType;
        stored.m_strName = contact.m_strName;
        stored.m_listNumber = contact.m_listNumber == null ? null : contact.m_listNumber.clone();
        sHistory.put(sNextId++, stored);
    }

    public static synchronized void deleteHistoryContact(long id) {
        sHistory.remove(id);
    }

    /** The recent contacts whose type is in typeMask, newest first. */
    public static synchronized PhoneBookData[] getHistoryContactList(int typeMask) {
        List<PhoneBookData> list = new ArrayList<>();
        for (Map.Entry<Long, dataHistoryContact> e : sHistory.entrySet()) {
            if ((e.getValue().m_iType & typeMask) != 0) {
                PhoneBookData data = new PhoneBookData();
                data.m_nativeData = e.getKey();
                data.m_eType = e.getValue().m_iType;
                data.m_strUserName = e.getValue().m_strName;
                list.add(0, data);
            }
        }
        return list.toArray(new PhoneBookData[0]);
    }

    public static synchronized dataHistoryContact toHistoryContact(long id) {
        return sHistory.get(id);
    }

    public static synchronized boolean deleteAllHistoryContact(int typeMask) {
        sHistory.values().removeIf(h -> (h.m_iType & typeMask) != 0);
        return true;
    }

    /** No server: the cloud directory is unavailable, has no entries and no names. */
    public static boolean isCloudContactAvaliable() {
        return false;
    }

    public static int getCloudDirType() {
        return 0;
    }

    public static PhoneBookData[] searchCloudContact(String keyword) {
        return new PhoneBookData[0];
    }

    public static String getCloudNameByNumber(String number) {
        return "";
    }

    public static String getMyId() {
        return "";
    }

    public static dataOrgTreeNode getOrgNodeInfo(String id) {
        return null;
    }

    public static dataOrgTreeNode searchOrgTree(String keyword, String parentId, String params) {
        return null;
    }

    private static boolean matches(dataContact c, String key) {
        String name = c.m_strDisplayName == null ? "" : c.m_strDisplayName;
        if (name.toLowerCase(Locale.ROOT).contains(key)
                || (c.m_strJianPin != null && c.m_strJianPin.contains(key))
                || PinYinUtils.getPingYin(name).toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        if (c.m_listNumber != null) {
            for (PhoneNumPair pair : c.m_listNumber) {
                if (pair != null && pair.m_strNum != null && pair.m_strNum.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The name in lower case with each Chinese character replaced by the first letter of its
     * pinyin: "张三" gives "zs", "Anna 李" gives "anna l".
     */
    private static String jianPin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String py = ch >= '\u4E00' && ch <= '\u9FA5' ? PinYinUtils.getPingYin(String.valueOf(ch)) : String.valueOf(ch);
            if (!py.isEmpty()) {
                sb.append(Character.toLowerCase(py.charAt(0)));
            }
        }
        return sb.toString();
    }

    private static dataContact copy(dataContact c) {
        dataContact d = new dataContact();
        d.m_strDisplayName = c.m_strDisplayName;
        d.m_strJianPin = c.m_strJianPin;
        d.m_mskGroup = c.m_mskGroup;
        d.m_nativeData = c.m_nativeData;
        if (c.m_listNumber != null) {
            d.m_listNumber = new PhoneNumPair[c.m_listNumber.length];
            for (int i = 0; i < c.m_listNumber.length; i++) {
                PhoneNumPair p = new PhoneNumPair();
                p.m_iType = c.m_listNumber[i].m_iType;
                p.m_strNum = c.m_listNumber[i].m_strNum;
                d.m_listNumber[i] = p;
            }
        }
        return d;
    }
}
