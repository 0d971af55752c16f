/*
 * Converts between the app's Contact and OrgNode models and the native phone-book records and
 * LogicManager responses, and exposes local address-book search and editing, history contacts,
 * cloud search, the organization tree and favorite groups through one lazily created shared
 * instance. Local and cloud searches call the native layer directly and sort their results with
 * COMPARATOR. Organization queries go through an AbsContactApi created in the constructor, while
 * favorite-group calls go straight to LogicManager. A number-to-name cache, keyed by an "L" or "C"
 * prefix plus the number, fills during lookups and is purged whenever a contact is added, edited
 * or deleted. Asynchronous variants post a Job to ThreadPool whose run does the blocking work and
 * whose finish hands the result to a CallBack unless that callback has been released.
 */
package com.lanvilio.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.contact.AbsContactApi;
import com.lanvilio.common.contact.AbsContactManager;
import com.lanvilio.common.contact.ContactApiV2;
import com.lanvilio.common.contact.ContactCacheMgr;
import com.lanvilio.common.contact.IContactCache;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.OrgNodeData;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.PinYinUtils;
import com.lanvilio.utils.ThreadPool;
import com.lanvilio.vcm.logic.response.AddFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.Cc_getSubNodeIDVectorWithTypeResponse;
import com.lanvilio.vcm.logic.response.Cc_isCloudContactAvaliableResponse;
import com.lanvilio.vcm.logic.response.DeleteFavoriteContactsResponse;
import com.lanvilio.vcm.logic.response.EditFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteChildrenByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteRootIdResponse;
import com.lanvilio.vcm.logic.response.GetTreeNodeInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.IsFavoriteAvailableResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import nortaDex.PhoneBookData;
import nortaDex.PhoneNumPair;
import nortaDex.dataContact;
import nortaDex.dataHistoryContact;

/**
 * Contact Facade
 */

public class ContactManager extends AbsContactManager{
    public static final String TAG = "ContactManager";
    /**
     * The single shared instance, created on the first getInstance call; the private constructor
     * keeps other code from making more.
     */
    private static ContactManager sInstance;
    /**
     * Maps a prefixed number to a display name. Keys are "C" or "L" plus the number, for names
     * found through cloud or local lookups. getCachedName and getCloudCacheName read and fill it,
     * and refreshContactNameCache and releaseCache purge it.
     */
    private IContactCache mCacheMgr = new ContactCacheMgr();
    /**
     * Holds the signed-in user's id once getMyId has fetched it. An empty string means not fetched
     * yet, so getMyId asks mApi again; clearMyId resets it to force a refetch.
     */
    private String sMyId="";
    /**
     * Backend for organization-tree, cloud-name and my-info queries; each wrapper below returns
     * null or an empty string when it is null.
     */
    private AbsContactApi mApi;

    /**
     * The two prefixes keep cloud and local names for the same number as separate cache entries,
     * so one can be cleared or preferred independently of the other.
     */
    private static final String CONTACT_LOCAL_PREFIX = "L";
    private static final String CONTACT_CLOUD_PREFIX = "C";
    /**
     * Orders contacts for display. Every contact whose first letter is "#" goes after all others,
     * and within the same first letter a Chinese contact comes before a non-Chinese one; otherwise
     * pinyin order decides. Example: first letters "B" and "#" give -1, so "B" comes first; two
     * "A" contacts where only the left one is Chinese give -1 regardless of their pinyin.
     */
    public static final Comparator<Contact> COMPARATOR = new Comparator<Contact>() {
        @Override
        public final int compare(Contact lhs, Contact rhs) {
            // Both first letters and both pinyin strings must be non-null, since equals and
            // compareTo are called on them.
            String llFC = lhs.getFirstLetter();
            String rlFC = rhs.getFirstLetter();

            if (!llFC.equals("#") && !rlFC.equals("#")){
                if (llFC.equals(rlFC) && lhs.isChinese() && !rhs.isChinese()){
                    return -1;
                }

                if (llFC.equals(rlFC) && !lhs.isChinese() && rhs.isChinese()){
                    return 1;
                }
                // Different first letters, or the same letter with the same Chinese flag, fall
                // through to plain case-sensitive String order on pinyin; the converters below
                // store pinyin upper-cased, which keeps this order consistent.
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
            if (llFC.equals("#") && rlFC.equals("#")){
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
            // Exactly one side is "#", and that side sorts last.
            return llFC.equals("#") ? 1 : -1;
        }
    };

    private static final boolean ENABLE_LARGE_ENTERPRISES = true;

    /**
     * Passes this manager to the API backend; only getInstance calls this constructor.
     */
    private ContactManager() {
        mApi = new ContactApiV2(this);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ContactManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContactManager();
        }
        return sInstance;
    }
    public List<Contact> getAllLocaleContact() {
        PerformanceTrack.startTrack("search contact local");
        // An empty keyword with isCloud false goes to the local branch of search, so the list
        // comes back already sorted by COMPARATOR.
        List<Contact> result = search("", false,false);
        PerformanceTrack.endTrackWithWarning("search contact local");
        return result;
    }

    /**
     * Cloud counterpart of getAllLocaleContact; the result size is logged on every call.
     */
    public List<Contact> getAllCloudContact() {
        PerformanceTrack.startTrack("search contact cloud");
        List<Contact> result = search("", true,false);
        YLog.i(TAG, "cloud contact size " + result.size());
        PerformanceTrack.endTrackWithWarning("search contact cloud");
        return result;
    }

    /**
     * Removes cache entries keyed by each bare number, and the "L" and "C" prefixed entries
     * stored by getCachedName.
     */
    private void refreshContactNameCache(Contact contact) {
        if (contact == null) {
            return;
        }
        List<Contact.NumberItem> numberItemList = contact.getNumbers();
        // Purging before any native write means the next lookup of these numbers rebuilds the name
        // instead of returning a stale one.
        for (Contact.NumberItem item : numberItemList) {
            mCacheMgr.removteNumberCache(item.number);
            releaseCache(item.number);
        }
    }

    /**
     * Resolves a number to a display name in a fixed order: the "C" cache entry (only when
     * canCloud), the "L" entry, a native local search, then the cloud API (only when canCloud).
     * The first non-empty name wins and is cached under the matching prefix. Example: for "1001"
     * with canCloud true and nothing cached, a local match "Ann" is stored as "L1001" and
     * returned; with no local or cloud match, "1001" itself is returned. A null number yields an
     * empty string.
     */
    private String getCachedName(String number, boolean canCloud) {
        if (number == null) {
            YLog.e(TAG, "getCachedName number is null");
            return "";
        }
        String result = "";
        if (canCloud) {
            // When both sources are allowed, cloud entries take precedence over local ones.
            result = mCacheMgr.getNumberCache(CONTACT_CLOUD_PREFIX + number);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        result = mCacheMgr.getNumberCache(CONTACT_LOCAL_PREFIX + number);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        // Reached only when no cached local name exists; a local match is cached so that later
        // calls skip the native search.
        if (TextUtils.isEmpty(result)) {
            Contact contact = searchLocalContactByNumber(number);
            if (contact != null) {
                result = contact.getName();
                mCacheMgr.putNumberCache(CONTACT_LOCAL_PREFIX + number, result);
                YLog.i(TAG, "build cache " + CONTACT_LOCAL_PREFIX + number + " " + result);
                return result;
            }
        }
        // Local-only callers get the number itself back as the fallback display name.
        if (!canCloud) {
            return number;
        }
        if (TextUtils.isEmpty(result)) {
            // Last resort is the cloud API. An empty result is not cached, so a number with no
            // name repeats the cloud query on every call.
            result = getCloudNameByNumber(number);
            if (!TextUtils.isEmpty(result)) {
                mCacheMgr.putNumberCache(CONTACT_CLOUD_PREFIX + number, result);
                YLog.i(TAG, "build cache " + CONTACT_CLOUD_PREFIX + number + " " + result);
                return result;
            }
        }
        return number;
    }

    /**
     * Full lookup including cloud sources; falls back to the number when nothing is found.
     */
    public String getCachedName(String number) {
        return getCachedName(number, true);
    }

    /**
     * Uses only the local cache and the native local search; the cloud API is never queried and
     * the number is the fallback.
     */
    public String getLocalCacheName(String number) {
        return getCachedName(number, false);
    }

    /**
     * Unlike getCachedName, this never runs a native local search and returns an empty string, not
     * the number, when nothing is found, though a cached "L" entry is still accepted. Example: for
     * "1001" with only "L1001" mapped to "Ann", it returns "Ann" without any backend call.
     */
    public String getCloudCacheName(String number) {
        if (number == null){
            YLog.e(TAG, "getCloudCacheName number is null");
            return "";
        }
        String result = "";
        result = mCacheMgr.getNumberCache(CONTACT_CLOUD_PREFIX + number);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        result = mCacheMgr.getNumberCache(CONTACT_LOCAL_PREFIX + number);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        if (TextUtils.isEmpty(result)) {
            result = getCloudNameByNumber(number);
            if (!TextUtils.isEmpty(result)) {
                mCacheMgr.putNumberCache(CONTACT_CLOUD_PREFIX + number, result);
                YLog.i(TAG, "build cache " + CONTACT_CLOUD_PREFIX + number + " " + result);
                return result;
            }
        }
        return "";
    }

    /**
     * Removes only the two prefixed entries for one number; null or empty numbers are ignored.
     */
    public void releaseCache(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        mCacheMgr.removteNumberCache(CONTACT_CLOUD_PREFIX + number);
        mCacheMgr.removteNumberCache(CONTACT_LOCAL_PREFIX + number);
    }

    /**
     * Direct cloud lookup with no caching; returns an empty string when there is no backend.
     */
    public String getCloudNameByNumber(String number) {
       if (mApi!=null)
       {
           return mApi.getCloudNameByNumber(number);

       }
       return "";
    }

    /**
     * Searches the native phone book and converts matches into Contact objects sorted by
     * COMPARATOR. Before native initialization it returns an empty list without searching, and a
     * null keyword is searched as an empty one. isCloud picks the cloud or local search;
     * excludeVMR affects only the cloud branch.
     */
    public List<Contact> search(String keyword, boolean isCloud, boolean excludeVMR) {
        List<Contact> result = new ArrayList<>();
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "search Native not inited!");
            return result;
        }
        PerformanceTrack.startTrack("search contact");
        YLog.i(TAG, "search " + keyword);

        if (keyword == null) {
            keyword = "";
        }
        // Read once per search, so every cloud item in this result gets the same type choice.
        boolean isYms=CloudManager.getInstance().isUsingYmsAccount();
        if (isCloud) {
            PerformanceTrack.startTrack("SearchContactCloud");
            PhoneBookData[] contacts = nortaDex.Contact.searchCloudContact(keyword);
            if (contacts != null) {
                // Cloud ids are positions in this result counted from 1, not native record ids,
                // and the counter also advances for skipped items. Example: items typed 512, 7 and
                // 520 yield two contacts with ids 1 and 3.
                long index=0;
                PerformanceTrack.startTrack("SearchContactCloudConvert");

                for (PhoneBookData data:contacts) {
                    Contact contact = new Contact();
                    contact.setId(++index);
                    // Type 512 items become contact type 2 when isUsingYmsAccount is true and 1
                    // otherwise. Type 520 items become type 3 unless excludeVMR is set, in which
                    // case they fall into the error-log branch together with all other types.
                    if (data.m_eType == 512)
                    {
                        contact.setType(isYms?2:1);

                        convertContact(data, contact);
                        result.add(contact);
                    }
                    else if (data.m_eType == 520 && !excludeVMR)
                    {
                        contact.setType(3);
                        convertContact(data, contact);
                        result.add(contact);
                    }
                    else
                    {
                        YLog.e(TAG, "search item type is error,type is : " + data.m_eType+",userName is :"+data.m_strUserName+",userNumber is: "+data.m_strUserNumber);
                    }

                }

                PerformanceTrack.endTrackWithWarning("SearchContactCloudConvert");
            }

            PerformanceTrack.endTrackWithWarning("SearchContactCloud");

        } else { // contact.local
            PerformanceTrack.startTrack("SearchContactLocal");
            PhoneBookData[] contacts = nortaDex.Contact.searchContact(keyword);
            if (contacts != null) {
                PerformanceTrack.startTrack("SearchContactLocalConvert");
                for (PhoneBookData data : contacts) {
                    // Only items of type 4 are kept. Each one is reloaded through toContactData
                    // using its m_nativeData, so the contact id is the native id; a failed reload
                    // is logged and skipped.
                    if (data.m_eType == 4) {
                        Contact contact = new Contact();
                        contact.setType(0);
                        dataContact dataContact = nortaDex.Contact.toContactData(data.m_nativeData);
                        if (dataContact != null) {
                            convertContact(dataContact, contact);
                            result.add(contact);
                        } else {
                            YLog.e(TAG, "nativeContact is null!");
                        }
                    }
                }
                PerformanceTrack.endTrackWithWarning("SearchContactLocalConvert");
            }
            PerformanceTrack.endTrackWithWarning("SearchContactLocal");
        }
        // Both branches share this sort, so every non-empty result arrives in COMPARATOR order.
        Collections.sort(result, COMPARATOR);
        PerformanceTrack.endTrackWithWarning("search contact");
        return result;
    }

    /**
     * Returns null before native initialization or when no local contact has this number; a null
     * number is searched as an empty string.
     */
    public Contact searchLocalContactByNumber(String number) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "searchByNumber Native not inited!");
            return null;
        }
        PerformanceTrack.startTrack("searchByNumber");
        YLog.i(TAG, "search " + number);
        if(number==null) {
            number="";
        }
        Contact contact = null;
        dataContact dataContact = nortaDex.Contact.searchContactByNumber(number);
        if (dataContact != null) {
            contact = new Contact();
            convertContact(dataContact, contact);
        }
        PerformanceTrack.endTrackWithWarning("searchByNumber");
        return contact;
    }

    /**
     * Same pattern as searchLocalContactByNumber, but keyed by name instead of number.
     */
    public Contact searchContactByName(String name) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "searchContactByName Native not inited!");
            return null;
        }
        PerformanceTrack.startTrack("searchContactByName");

        if(name==null) {
            name="";
        }
        Contact contact = null;
        dataContact dataContact = nortaDex.Contact.searchContactByName(name);
        if (dataContact != null) {
            contact = new Contact();
            convertContact(dataContact, contact);
        }
        PerformanceTrack.endTrackWithWarning("searchContactByName");
        return contact;
    }

    /**
     * Adds a contact to the native store and writes the stored record back into the same Contact
     * object, so the caller's object receives the native id, a recomputed pinyin and the Chinese
     * flag. Cache entries for its numbers are purged first.
     */
    public Contact add(Contact contact) {
        PerformanceTrack.startTrack("add contact");
        refreshContactNameCache(contact);
        dataContact nativeContact = new dataContact();
        convertContact(contact, nativeContact);
        nativeContact = nortaDex.Contact.addContact(nativeContact);
        // Overwrites id, group, name and pinyin, and the number list too if the native record has
        // one.
        convertContact(nativeContact, contact);
        PerformanceTrack.endTrackWithWarning("add contact");
        return contact;
    }

    public boolean delete(Contact contact) {
        // An id of 0 throws IllegalArgumentException before any cache or native change is made.
        if (contact.getId() == 0) {
            throw new IllegalArgumentException("contact.id == 0");
        }
        PerformanceTrack.startTrack("delete contact");
        refreshContactNameCache(contact);
        YLog.i(TAG, "delete " + contact.getName());
        // Returns the native delete result unchanged.
        boolean result = nortaDex.Contact.deleteContact(contact.getId());
        PerformanceTrack.endTrackWithWarning("delete contact");
        return result;
    }

    /**
     * Needs a stored id, as delete does. The numbers of both the stored version and the new
     * version are purged from the cache, so a number removed by the edit stops resolving to the
     * old name.
     */
    public boolean edit(Contact contact) {
        if (contact.getId() == 0) {
            throw new IllegalArgumentException("contact.id == 0");
        }
        PerformanceTrack.startTrack("edit contact");
        // Must run before updateContact, while the native record still holds the old numbers.
        Contact oldContact = toContact(contact.getId());
        refreshContactNameCache(oldContact);
        refreshContactNameCache(contact);
        YLog.i(TAG, "edit " + contact);
        dataContact dataContact = new dataContact();
        convertContact(contact, dataContact);
        // The write is keyed by the contact's id; the native success flag is returned.
        boolean result = nortaDex.Contact.updateContact(contact.getId(), dataContact);
        PerformanceTrack.endTrackWithWarning("edit contact");
        return result;
    }

    /**
     * Maps the contact's type and numbers into a history record. Per-number types are not kept,
     * because the history record stores one type for the whole entry.
     */
    public void addHistoryContact(Contact contact) {
        dataHistoryContact dataContact = new dataHistoryContact();
        convertHistoryContact(contact, dataContact);
        nortaDex.Contact.addHistoryContact(dataContact);
    }

    public void deleteHistoryContact(long id) {
        nortaDex.Contact.deleteHistoryContact(id);
    }

    public List<Contact> getHistoryContactList() {
        // The argument 13 is passed unchanged, as in deleteAllHistoryContact. Each entry's
        // m_nativeData is then used as the history id for a second lookup.
        PhoneBookData[] nativeDataList = nortaDex.Contact.getHistoryContactList(13);

        List<Contact> result = new ArrayList<>();
        if (nativeDataList != null) {
            for (PhoneBookData data : nativeDataList) {
                // A failed lookup still yields a Contact that carries only the id, so the list
                // length matches the native array.
                Contact contact = toHistoryContact(data.m_nativeData);
                result.add(contact);
            }
        }
        return result;
    }

    public boolean deleteAllHistoryContact() {
        return nortaDex.Contact.deleteAllHistoryContact(13);
    }

    /**
     * Timed wrapper; the native matcher alone decides the returned string.
     */
    public String matchSubKey(String pinYin, String subKey, boolean isChinese) {
        PerformanceTrack.startTrack("matchSubKey");
        String result = nortaDex.Contact.matchSubKey(pinYin, subKey, isChinese);
        PerformanceTrack.endTrackWithWarning("matchSubKey");
        return result;
    }

    /**
     * Copies a Contact into a history record. Types map 0 to 1, 1 to 2, 2 to 4 and 3 to 8, and any
     * other type leaves m_iType unchanged. A null contact is ignored, and a null number list
     * produces an empty array.
     */
    public static void convertHistoryContact(Contact contact, dataHistoryContact dataContact) {
        if (contact == null) {
            return;
        }
        // contact type -> history type
        switch (contact.getType()) {
            case 0:
                dataContact.m_iType = 1;
                break;
            case 1:
                dataContact.m_iType = 2;
                break;
            case 2:
                dataContact.m_iType = 4;
                break;
            case 3:
                dataContact.m_iType = 8;
                break;
        }
        // Only the number strings are copied; the NumberItem types are dropped.
        int number = contact.getNumbers() == null ? 0 : contact.getNumbers().size();
        dataContact.m_listNumber = new String[number];
        for (int i = 0; i < number; i++) {
            Contact.NumberItem item = contact.getNumbers().get(i);
            dataContact.m_listNumber[i] = item.number;
        }
        dataContact.m_strName = contact.getName();
    }

    /**
     * Inverse of the method above: history types 1, 2, 4 and 8 become contact types 0, 1, 2 and 3,
     * and every number takes the record's m_iType as its item type. Example: a record with type 4,
     * no name and numbers "200" and "201" gives a type 2 contact named "200". Other history types
     * leave the contact type unchanged.
     */
    public static void convertHistoryContact(dataHistoryContact dataContact, Contact contact) {
        if (dataContact.m_listNumber != null) {

            contact.setNumbers(new ArrayList<Contact.NumberItem>());
            for (String number : dataContact.m_listNumber) {
                Contact.NumberItem item = new Contact.NumberItem(number, dataContact.m_iType);
                contact.getNumbers().add(item);
            }
        }
        // history type -> contact type
        switch (dataContact.m_iType) {
            case 1:
                contact.setType(0);
                break;
            case 2:
                contact.setType(1);
                break;
            case 4:
                contact.setType(2);
                break;
            case 8:
                contact.setType(3);
                break;
        }
        if (!TextUtils.isEmpty(dataContact.m_strName)) {
            contact.setName(dataContact.m_strName);
        } else {
            // Without a name, the first number is used as the name.
            if (contact.getNumbers() != null && contact.getNumbers().size() > 0) {
                contact.setName(contact.getNumbers().get(0).number);
            }
        }
    }

    /**
     * Fills a Contact from a native record. Pinyin comes from m_strJianPin upper-cased, or is
     * computed from the display name when that is empty. The contact counts as Chinese when its
     * upper-cased name differs from that pinyin. Example: name "Bob" with pinyin "BOB" is not
     * Chinese.
     */
    public static void convertContact(dataContact dataContact, Contact contact) {
        contact.setId(dataContact.m_nativeData);
        contact.setGroup(dataContact.m_mskGroup);
        contact.setName(dataContact.m_strDisplayName);
        if (!TextUtils.isEmpty(dataContact.m_strJianPin)){
            contact.setPinyin(dataContact.m_strJianPin.toUpperCase());
        }else {
            YLog.e(TAG, dataContact.m_strDisplayName+"逻辑层简拼为空");
            contact.setPinyin(PinYinUtils.getPingYin(dataContact.m_strDisplayName).toUpperCase());
        }
        contact.setChinese(!contact.getName().toUpperCase().equals(contact.getPinyin()));
        // Numbers are replaced only when the record has a list; otherwise the Contact keeps
        // whatever numbers it already had.
        if (dataContact.m_listNumber != null) {
            contact.setNumbers(new ArrayList<Contact.NumberItem>());
            convertPhoneNumberPair(dataContact.m_listNumber, contact.getNumbers());
        }
    }

    /**
     * Builds a contact from a search result. The name falls back to the user number when the user
     * name is empty, and the single number item takes the record's m_eType as its type, so cloud
     * numbers carry 512 or 520.
     */
    private static void convertContact(PhoneBookData data, Contact contact) {
        if (TextUtils.isEmpty(data.m_strUserName)){
            contact.setName(data.m_strUserNumber);
        }else {
            contact.setName(data.m_strUserName);
        }
        if (!TextUtils.isEmpty(data.m_strJianPin)){
            contact.setPinyin(data.m_strJianPin.toUpperCase());
        }else {
            YLog.e(TAG, data.m_strUserName+"逻辑层简拼为空");
            contact.setPinyin(PinYinUtils.getPingYin(data.m_strUserName).toUpperCase());
        }
        contact.setChinese(!contact.getName().toUpperCase().equals(contact.getPinyin()));
        // An empty user number creates no number list, so the new Contact keeps its default.
        if (!TextUtils.isEmpty(data.m_strUserNumber)) {
            contact.setNumbers(new ArrayList<Contact.NumberItem>());
            contact.getNumbers().add(new Contact.NumberItem(data.m_strUserNumber, data.m_eType));
        }
    }

    /**
     * Reverse direction: only group, numbers, id and display name are written. Pinyin and the
     * Chinese flag have no field here and are recomputed when the record is read back.
     */
    private static void convertContact(Contact contact, dataContact dataContact) {
        dataContact.m_mskGroup = contact.getGroup();
        if (contact.getNumbers() != null) {
            // The array is sized to the list so that convertPhoneNumberPair can fill every slot by
            // index.
            dataContact.m_listNumber = new PhoneNumPair[contact.getNumbers().size()];
            convertPhoneNumberPair(contact.getNumbers(), dataContact.m_listNumber);
        }
        dataContact.m_nativeData = contact.getId();
        dataContact.m_strDisplayName = contact.getName();
    }

    /**
     * Never returns null: an id with no native record gives a blank Contact.
     */
    public static Contact toContact(long id) {
        Contact contact = new Contact();
        dataContact dataContact = nortaDex.Contact.toContactData(id);
        if (dataContact != null) {
            convertContact(dataContact, contact);
        }
        return contact;
    }

    /**
     * The id is set before the lookup, so even an unknown id returns a Contact that carries it.
     */
    public static Contact toHistoryContact(long id) {
        Contact contact = new Contact();
        contact.setId(id);
        dataHistoryContact dataHistoryContact = nortaDex.Contact.toHistoryContact(id);
        if (dataHistoryContact != null) {
            convertHistoryContact(dataHistoryContact, contact);
        }
        return contact;
    }

    /**
     * Appends to the given list without clearing it first.
     */
    private static void convertPhoneNumberPair(PhoneNumPair[] listNumber, List<Contact.NumberItem> result) {
        for (PhoneNumPair pair : listNumber) {
            result.add(new Contact.NumberItem(pair.m_strNum, pair.m_iType));
        }
    }

    /**
     * Writes by index, so the array must be at least as long as the list.
     */
    private static void convertPhoneNumberPair(List<Contact.NumberItem> numbers, PhoneNumPair[] result) {
        for (int i = 0; i < numbers.size(); i++) {
            Contact.NumberItem item = numbers.get(i);
            PhoneNumPair pair = new PhoneNumPair();
            pair.m_iType = item.type;
            pair.m_strNum = item.number;
            result[i] = pair;
        }
    }

    /**
     * Fetches the signed-in user's node on ThreadPool and reports it through the callback. A node
     * means success; null, including the case with no backend, gives onFailure with an empty
     * string.
     */
    public void getMyInfo(final CallBack<OrgNode, String> callBack){

        ThreadPool.post(new Job<OrgNode>("getMyInfo") {
            @Override
            public OrgNode run() {
                if (mApi!=null)
                {
                    return mApi.syncGetMyInfo();
                }
                return null;
            }

            @Override
            public void finish(OrgNode result) {
                // A null callback, a callback with no releasable, or a released one gets no call
                // at all, so results that arrive after the owner is gone are dropped. The same
                // guard appears in every asynchronous method below.
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure("");
                }
            }
        });
    }

    /**
     * Fetched lazily and kept in sMyId; while the backend keeps returning an empty id, every call
     * asks again.
     */
    public String getMyId() {
        PerformanceTrack.startTrack("ContactManager getMyId");
        if (TextUtils.isEmpty(sMyId)) {
            if (mApi != null){
                sMyId=mApi.syncGetMyId();
            }
            YLog.d(TAG, "myId = " + sMyId);
        }
        PerformanceTrack.endTrackWithWarning("ContactManager getMyId");
        return sMyId;
    }

    public void clearMyId(){
        sMyId="";
    }

    /**
     * Static and needs no backend: it queries LogicManager directly and reports the availability
     * flag on success, or calls onFailure(null) when ModelUtil.isSuccess rejects the response.
     */
    public static void isCloudContactAvaileable(final CallBack<Boolean, Void> callBack){
        ThreadPool.post(new Job<Cc_isCloudContactAvaliableResponse>("isCloudContactAvaileable") {
            @Override
            public Cc_isCloudContactAvaliableResponse run() {
                return LogicManager.isCloudContactAvaliable();
            }

            @Override
            public void finish(Cc_isCloudContactAvaliableResponse result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (ModelUtil.isSuccess(result)) {
                    callBack.onSuccess(result.getBody().getIsCloudContactAvaliable());
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Lists the direct children of a type 10 node as id-only OrgNodes, each with load status 0 and
     * the given node as its parent. Favorite nodes use the favorite-children query and map FNT_
     * types, skipping unknown ones. Other nodes use the company sub-node query and map CC_NODE_
     * types, keeping unknown ones as -1. Any other input, including null or an empty id, yields an
     * empty list.
     */
    public static List<OrgNode> syncGetLeafNode(OrgNode node){
        List<OrgNode> resultLeafNode = new ArrayList<>();
        // 解包获取叶子节点数据
        if (node != null
                && node.getType() == 10
                && !TextUtils.isEmpty(node.getNodeId())){
            if (node.isFavorite()){
                // The arguments 10, false, 0 and -1 are passed as given;
                // syncGetFavoriteChildNodeList makes the same call with true as the third
                // argument.
                GetFavoriteChildrenByIdsResponse response = LogicManager.getFavoriteChildrenId(node.getNodeId(),10, false, 0, -1);
                if (ModelUtil.isSuccess(response)&&response.getBody().getListChildrenIds()!=null&&!response.getBody().getListChildrenIds().isEmpty()) {
                    List<GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds> ids=response.getBody().getListChildrenIds();
                    for (GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds id:ids){
                        // 注意需要重新填充FavoriteNode
                        OrgNode orgNode = new OrgNode();
                        orgNode.setDataLoadStatus(0);
                        orgNode.setOldId(id.getContactsId());
                        orgNode.setNodeId(id.getContactsId());
                        orgNode.setParent(node);
                        orgNode.setFavorite(true);

                        switch (id.getType()){
                            case "FNT_EXTERNAL_CONTACTS":
                                orgNode.setType(9);
                                break;
                            case "FNT_STAFF":
                                // Staff entries follow isUsingYmsAccount, giving 2 or 1 as search
                                // does.
                                orgNode.setType(CloudManager.getInstance().isUsingYmsAccount()?2:1);
                                break;
                            case "FNT_THIRDPARTY":
                                orgNode.setType(8);
                                break;
                            case "FNT_VMR":
                                orgNode.setType(3);
                                break;
                            case "FNT_DEVICE":
                                orgNode.setType(4);
                                break;
                            default:
                                // Inside the switch, continue moves on to the next id, so unknown
                                // favorite types never reach the result list.
                                continue;
                        }
                        // Duplicates are filtered by whatever equality OrgNode defines.
                        if (!resultLeafNode.contains(orgNode)){
                            resultLeafNode.add(orgNode);
                        }
                    }
                }
            }else {
                // The arguments 9, true and false are passed as given to the company sub-node
                // query.
                Cc_getSubNodeIDVectorWithTypeResponse response =
                        LogicManager.getCompanySubNodeID(node.getNodeId(),
                                9, true, false);
                if (ModelUtil.isSuccess(response)&&
                        response.getBody().getIdAndTypeVector()!=null
                        &&!response.getBody().getIdAndTypeVector().isEmpty()){
                    List<Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector> ids =
                            response.getBody().getIdAndTypeVector();
                    for (Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector id:ids){
                        OrgNode orgNode = new OrgNode();
                        orgNode.setDataLoadStatus(0);
                        orgNode.setOldId(id.getId());
                        orgNode.setNodeId(id.getId());
                        orgNode.setParent(node);
                       switch (id.getType()){
                           case "CC_NODE_DEPARTMENT":
                               orgNode.setType(10);
                               break;
                           case "CC_NODE_STAFF":
                               orgNode.setType(CloudManager.getInstance().isUsingYmsAccount()?2:1);
                               break;
                           case "CC_NODE_VMR":
                               orgNode.setType(3);
                               break;
                           case "CC_NODE_DEVICE":
                               orgNode.setType(4);
                               break;
                           case "CC_NODE_THIRDPARTY":
                               orgNode.setType(8);
                               break;
                           default:
                               // Unknown company node types are still added, marked -1, unlike in
                               // the favorite branch.
                               orgNode.setType(-1);
                               break;
                       }
                       if (!resultLeafNode.contains(orgNode)){
                           resultLeafNode.add(orgNode);
                       }
                    }
                }

            }

        }
        return resultLeafNode;
    }

    /**
     * Returns 0 before native initialization; otherwise the native value is logged and returned
     * unchanged.
     */
    public static int getCloudDirType(){
        // 已初始化的情况下获取
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getCloudDirType Native is not Init!");
            return 0;
        }
        PerformanceTrack.startTrack("ContactManager getCloudDirType");
        int cloudDirType;
        cloudDirType=nortaDex.Contact.getCloudDirType();
        PerformanceTrack.endTrackWithWarning("ContactManager getCloudDirType");
        YLog.d(TAG, "CloudDirType = "+cloudDirType);
        return cloudDirType;
    }

    /**
     * Delegates to TranslateUtils with the node's i18n key; convertFavoriteNode uses it to name
     * favorite nodes.
     */
    public static String localizeDepartName(String name, String i18nKey) {
        return TranslateUtils.translateRootOrgName(name,i18nKey);
    }

    /**
     * Blocking call; returns null when there is no backend, so callers see either null or the
     * backend's list.
     */
    public List<OrgNode> syncSearchOrgTree(String key,int page,int count,boolean excludeVMR){
        if (mApi != null){
            return mApi.v1_syncSearchOrgTree(key,page,count,excludeVMR);
        }
        return null;
    }

    private OrgNode syncGetOrgNodeInfo(String id) {
        if (mApi != null){
            return mApi.syncGetOrgNodeInfo(id);
        }
        return null;
    }

    /**
     * Posts syncGetOrgRoot to ThreadPool and returns the task handle that ThreadPool.post gives
     * back; a null root reaches the callback as onFailure(null).
     */
    public AsyncTask getOrgRoot(final boolean excludeVMR, final CallBack<OrgNode, Void> callBack){
        return ThreadPool.post(new Job<OrgNode>("getOrgRoot") {

            @Override
            public OrgNode run() {
                if (mApi != null) {
                    return syncGetOrgRoot(excludeVMR);
                } else {
                    return null;
                }
            }


            @Override
            public void finish(OrgNode result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    public OrgNode syncGetOrgRoot(boolean excludeVMR){
        if (mApi!=null){
            return mApi.syncGetOrgRoot(excludeVMR);
        }
        return null;
    }

    /**
     * Delivers the OrgNode list from syncGetOrgChildNodeList; null becomes onFailure(null), while
     * an empty list counts as success.
     */
    public AsyncTask getOrgChildIdList(final String orgId, final boolean excludeVMR, final CallBack<List<OrgNode>, Void> callBack){
        return ThreadPool.post(new Job<List<OrgNode>>("getOrgChildIdList") {
            @Override
            public List<OrgNode> run() {
                return syncGetOrgChildNodeList(orgId, excludeVMR);
            }

            @Override
            public void finish(List<OrgNode> result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }

                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    public List<OrgNode> syncGetOrgChildNodeList(String orgId,boolean excludeVMR){
        if (mApi != null){
            return mApi.syncGetOrgChildNodeList(orgId,excludeVMR);
        }
        return null;
    }

    /**
     * A null node is logged and the method returns without posting a job, so the callback is never
     * called in that case.
     */
    public void getOrgNodeData(final OrgNode orgNode,final boolean excludeVMR,final CallBack<OrgNode, Void> callBack){
        if (null==orgNode){
            YLog.i(TAG, "getOrgNodeData null ");
            return;
        }
        YLog.i(TAG, "getOrgNodeData " + orgNode.getNodeId());
        ThreadPool.post(new Job<OrgNode>("syncGetOrgNodeData") {

            @Override
            public OrgNode run() {
                return syncGetOrgNodeData(orgNode, excludeVMR);
            }


            @Override
            public void finish(OrgNode result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });

    }

    /**
     * Blocking lookup of one node's data through the backend; returns null when there is no
     * backend.
     */
    public OrgNode syncGetOrgNodeData(OrgNode orgNode,boolean excludeVMR){
        if (mApi != null){
            return mApi.syncGetOrgNodeData(orgNode,excludeVMR);
        }
        return null;
    }

    /**
     * Sends the whole list to the backend in a single job; null from the backend, or no backend at
     * all, becomes onFailure(null).
     */
    public void getOrgNodeListData(final List<OrgNode> listOrgNode,final boolean excludeVMR,final CallBack<List<OrgNode>, Void> callBack){

        ThreadPool.post(new Job<List<OrgNode>>("syncGetOrgNodeListData") {
            @Override
            public List<OrgNode> run() {
                if (mApi != null) {
                    return mApi.syncGetOrgNodeListData(listOrgNode, excludeVMR);
                }
                return null;
            }

            @Override
            public void finish(List<OrgNode> result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }
    // 根据id获取人的信息
    public void getUserData(final String id,final CallBack<OrgNode, Void> callBack){
        // Looks up one person's node by id through the private syncGetOrgNodeInfo, so a missing
        // backend also ends in onFailure(null).
        ThreadPool.post(new Job<OrgNode>("getUserData") {
            @Override
            public OrgNode run() {
                return syncGetOrgNodeInfo(id);
            }

            @Override
            public void finish(OrgNode result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * 获取当前节点下所有叶子节点
     */
    @Deprecated
    public void syncGetLeafNode(String tempName,OrgNode currentRootNode,List<OrgNode> result){
        // Fills the caller's result list in place through the backend's v1 method; nothing happens
        // when there is no backend.
        if (mApi!=null){
            mApi.v1_syncGetLeafNode(tempName,currentRootNode,result);
        }

    }


    /**
     * 常用联系人是否可用
     */
    public static void isFavoriteAvaileable(final CallBack<Boolean, Void> callBack){
        // Same shape as isCloudContactAvaileable, but reports the favorite-availability flag.
        ThreadPool.post(new Job<IsFavoriteAvailableResponse>("isFavoriteAvaileable") {
            @Override
            public IsFavoriteAvailableResponse run() {
                return LogicManager.isFavorateAvailable();
            }

            @Override
            public void finish(IsFavoriteAvailableResponse result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (ModelUtil.isSuccess(result)) {
                    callBack.onSuccess(result.getBody().getBFavoriteAvailable());
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * 获取常用联系人的根ID及Name
     */
    public static AsyncTask getFavoriteRoot(final boolean excludeVMR,final CallBack<OrgNode, Void> callBack){
        // Static, because favorites go straight to LogicManager rather than through mApi; returns
        // the task handle from ThreadPool.post.
        return ThreadPool.post(new Job<OrgNode>("getFavoriteRoot") {
            @Override
            public OrgNode run() {
                return syncGetFavoriteRoot(excludeVMR);
            }

            @Override
            public void finish(OrgNode result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Builds the favorites root in two requests: first the root id and type, then its info through
     * a one-entry ordered map. Returns null when either request fails, the id is empty, or the
     * type converts to -1. The root node has no parent.
     */
    public static OrgNode syncGetFavoriteRoot(boolean isExcludeVMR){
        GetFavoriteRootIdResponse response = LogicManager.getFavorateRootId();
        // 没有根ID时认为失败
        if (ModelUtil.isSuccess(response)&&response.getBody().getStrRootId()!=null&&!TextUtils.isEmpty(response.getBody().getStrRootId().getContactsId())) {
            String id = response.getBody().getStrRootId().getContactsId();
            int type = com.lanvilio.vcm.logic.util.ModelUtil.convertFavoriteType(response.getBody().getStrRootId()
                    .getType());
            // A type of -1 from convertFavoriteType stops here, so no info request is sent.
            if (!TextUtils.isEmpty(id) && type!=-1){
                // 取出根节点数据。
                LinkedHashMap<String,Integer> rootMap = new LinkedHashMap<>();
                rootMap.put(id,type);
                GetFavoriteInfoByIdsResponse response1 = LogicManager.getFavoriteInfoByIds(rootMap);
                if (ModelUtil.isSuccess(response1)){
                    return convertFavoriteNode(response1,isExcludeVMR,null);
                }
            }
        }

        return null;
    }

    /**
     * Turns the first entry of a favorite-info response into a fully loaded OrgNode: data load
     * status 2, and children not loaded, with status 0 and an empty list. Later entries are
     * ignored, and an empty or missing list gives null.
     */
    public static OrgNode convertFavoriteNode(GetFavoriteInfoByIdsResponse response,boolean isExcludeVMR,OrgNode parent){
        if (response.getBody().getListFavoriteNodes()!=null&&response.getBody().getListFavoriteNodes().size()>0){
            GetFavoriteInfoByIdsResponse.Body.ListFavoriteNodes node = response.getBody().getListFavoriteNodes().get(0);
            OrgNode orgNode = new OrgNode();
            orgNode.setFavorite(true);
            orgNode.setDataLoadStatus(2);
            // 设置父节点
            orgNode.setParent(parent);
            orgNode.setNodeId(node.getId().getContactsId());
            orgNode.setOldId(node.getId().getContactsId());
            orgNode.setType(com.lanvilio.vcm.logic.util.ModelUtil.convertFavoriteType(node.getId().getType()));
            orgNode.setI18nKey(node.getData().getI18nKey());
            // The display name is localized with the node's i18n key before pinyin is derived, so
            // the pinyin follows the localized text.
            orgNode.setName(localizeDepartName(node.getData().getName(),orgNode.getI18nKey()));
            OrgNodeData data = new OrgNodeData();
            data.setName(orgNode.getName());
            if (!TextUtils.isEmpty(data.getName())){
                data.setNamePinyin(PinYinUtils.getPingYin(data.getName()));
            }
            data.setNumber(node.getData().getNumber());
            data.setCount(node.getLeavesNum());
            orgNode.setData(data);
            orgNode.setChildLoadStatus(0);
            orgNode.setChildren(new ArrayList<OrgNode>());
            return orgNode;
        }
        return null;
    }

    /**
     * Delivers the list from syncGetFavoriteChildNodeList, which never returns null, so a failed
     * query arrives as an empty success rather than as onFailure.
     */
    public static AsyncTask getFavoriteChildNodeList(final String orgId,final boolean isExcludeVMR,final CallBack<List<OrgNode>, Void> callBack){
        return ThreadPool.post(new Job<List<OrgNode>>("getFavoriteChildNodeList") {
            @Override
            public List<OrgNode> run() {
                return syncGetFavoriteChildNodeList(orgId, isExcludeVMR);
            }

            @Override
            public void finish(List<OrgNode> result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }

                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }
    /**
     * Lists a favorite group's children as id-only nodes with load status 0 and an empty
     * OrgNodeData, and returns an empty list on failure. With isExcludeVMR set it leaves out nodes
     * of type 3, the type syncGetLeafNode gives FNT_VMR entries.
     */
    public static List<OrgNode> syncGetFavoriteChildNodeList(String id,boolean isExcludeVMR){
        List<OrgNode> nodeList = new ArrayList<>();
        // 获取节点 id
        GetFavoriteChildrenByIdsResponse response = LogicManager.getFavoriteChildrenId(id,
                10, true, 0, -1);
        if (ModelUtil.isSuccess(response)&&response.getBody().getListChildrenIds()!=null&&!response.getBody().getListChildrenIds().isEmpty()){
            List<GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds> ids = response.getBody().getListChildrenIds();
            for (GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds i:ids){
                // 注意：只填充id到node里面，其他数据后面按需获取数据。
                OrgNode node = new OrgNode();
                node.setDataLoadStatus(0);
                node.setNodeId(i.getContactsId());
                node.setType(com.lanvilio.vcm.logic.util.ModelUtil.convertFavoriteType(i.getType()));
                node.setData(new OrgNodeData());
                node.setFavorite(true);
                // 排除VMR判断
                if (!isExcludeVMR){
                  nodeList.add(node);
                }else {
                    // 排除VMR时跳过VMR节点
                    if (node.getType()!=3){
                        nodeList.add(node);
                    }
                }
            }
        }
        return nodeList;
    }

    /**
     * Fetches info for one favorite node and returns a new OrgNode whose parent is the requested
     * node; the requested node itself is not modified. A failed request gives onFailure(null).
     */
    public static void getFavoriteNodeData(final OrgNode orgNode,final boolean isExcludeVMR,final CallBack<OrgNode, Void> callBack){
        ThreadPool.post(new Job<OrgNode>("getFavoriteNodeData") {
            @Override
            public OrgNode run() {
                LinkedHashMap<String,Integer> map = new LinkedHashMap<>();
                // The request map holds exactly this node's id and type.
                map.put(orgNode.getNodeId(),orgNode.getType());
                if (map.size()>0){
                    GetFavoriteInfoByIdsResponse response = LogicManager.getFavoriteInfoByIds(map);
                    if (ModelUtil.isSuccess(response)){
                        return convertFavoriteNode(response,isExcludeVMR,orgNode);
                    }
                }
                return null;
            }

            @Override
            public void finish(OrgNode result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }
    /**
     * 添加常用联系人
     */
    public static void addFavoriteGroup(final String groupName, final LinkedHashMap<String,Integer> contactList,final CallBack<Boolean, Integer> callBack){
        ThreadPool.post(new Job<AddFavoriteGroupResponse>("addFavoriteContact") {
            @Override
            public AddFavoriteGroupResponse run() {
                return LogicManager.addFavoriteGroup(groupName,contactList);
            }

            @Override
            public void finish(AddFavoriteGroupResponse result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                // Success reports true. On failure the service error code is passed when the
                // response carries a result object, and null otherwise.
                if (ModelUtil.isSuccess(result)) {
                    callBack.onSuccess(true);
                } else {
                    // 反馈添加失败信息
                    if (result!=null&&result.getResult()!=null){
                      callBack.onFailure(result.getResult().getErrorCode());
                    }else {
                        callBack.onFailure(null);
                    }

                }
            }
        });
    }

    /**
     * 编辑常用联系人
     */
    public static void editFavoriteGroup(final String groupName, final String groupId,final LinkedHashMap<String,Integer> groupMap,final CallBack<Boolean, Integer> callBack){
        // Sends the new name, the group id and the full member map in one request; failures report
        // the error code as addFavoriteGroup does.
        ThreadPool.post(new Job<EditFavoriteGroupResponse>("editFavoriteGroup") {
            @Override
            public EditFavoriteGroupResponse run() {
                return LogicManager.editFavoriteGroup(groupName,groupId,groupMap);
            }

            @Override
            public void finish(EditFavoriteGroupResponse result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                if (ModelUtil.isSuccess(result)) {
                    callBack.onSuccess(true);
                } else {
                    // 反馈修改失败信息
                    if (result!=null&&result.getResult()!=null){
                        callBack.onFailure(result.getResult().getErrorCode());
                    }else {
                        callBack.onFailure(null);
                    }
                }
            }
        });
    }

    /**
     * 删除常用联系人分组，传入空map表示删除整个组
     */
    public static void deleteFavoriteGroup(final String groupId,final LinkedHashMap<String,Integer> map,final CallBack<Boolean, Void> callBack){
        ThreadPool.post(new Job<DeleteFavoriteContactsResponse>("deleteFavoriteGroup") {
            @Override
            public DeleteFavoriteContactsResponse run() {
                // The caller's map is sent as given; an empty map deletes the whole group.
                return LogicManager.deleteFavoriteContacts(groupId,map);
            }

            @Override
            public void finish(DeleteFavoriteContactsResponse result) {
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                // Unlike add and edit, a failure here carries no error code.
                if (ModelUtil.isSuccess(result)) {
                    callBack.onSuccess(true);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Blocking; true only when the cleanCache response counts as success. The number-to-name cache
     * in mCacheMgr is not touched.
     */
    public boolean syncClearCache(){
        return ModelUtil.isSuccess(LogicManager.cleanCache());
    }

    /**
     * Blocking batch lookup by uid. Null entries are skipped, and a failed request gives an empty
     * list rather than null.
     */
    public List<OrgNode> syncGetOrgNodeByUid(ArrayList<String> uids){
        List<OrgNode> orgNodeList = new ArrayList<>();
        GetTreeNodeInfoByIdsResponse response = LogicManager.getTreeNodeInfoByIds(uids);
        if (ModelUtil.isSuccess(response)&&response.getBody()!=null&&response.getBody().getListOrgTreeNode()!=null){
            for (GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode node : response.getBody().getListOrgTreeNode()){
                if (node!=null){
                    orgNodeList.add(ModelUtil.convertGetTreeNodeInfoByIdsResult(node));
                }
            }
        }
        return orgNodeList;
    }
}
