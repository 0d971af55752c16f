/*
 * Tests ContactManager under Robolectric, with each test starting the SDK from a reset state. One
 * test adds a named contact and finds it by pinyin initials, full pinyin and number, while
 * favourites, the organisation tree and a search with the first flag set come back null or empty.
 * The other test checks that a history entry with no name takes its number as its name.
 */
package nortaDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvilio.common.ContactManager;
import com.lanvilio.common.data.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Contacts: a local contact is found by its pinyin; favourites and the organisation tree need the server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"nortaDex"})
public class ContactJobTest {

    /** Each test begins in a process that never started the SDK, and leaves one. */
    @org.junit.Before
    public void freshProcess() {
        // Resetting both before and after keeps each test's result from depending on which test
        // ran first.
        EngineTestSupport.reset();
    }

    @org.junit.After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void localContactIsFoundByPinyinAndCloudPartsNeedTheServer() {
        // Each test must start the SDK itself, because the reset leaves it stopped.
        EngineTestSupport.startSdk();
        ContactManager contacts = ContactManager.getInstance();
        Contact zhang = new Contact();
        zhang.setName("张三");
        List<Contact.NumberItem> numbers = new ArrayList<>();
        numbers.add(new Contact.NumberItem("1001", 0));
        zhang.setNumbers(numbers);
        contacts.add(zhang);

        // The lowercase query "zs" matches the stored initials "ZS", so matching ignores case.
        List<Contact> byShortPinyin = contacts.search("zs", false, false);
        assertEquals(1, byShortPinyin.size());
        assertEquals("张三", byShortPinyin.get(0).getName());
        assertEquals("ZS", byShortPinyin.get(0).getPinyin());
        assertTrue(byShortPinyin.get(0).isChinese());
        // Full pinyin also finds the same single contact.
        assertEquals(1, contacts.search("zhangsan", false, false).size());
        assertEquals("张三", contacts.searchLocalContactByNumber("1001").getName());

        assertNull(ContactManager.syncGetFavoriteRoot(false));
        assertNull(contacts.syncGetOrgRoot(false));
        assertTrue(contacts.search("zs", true, false).isEmpty());
    }

    @Test
    public void historyEntryWithoutNameShowsItsOnlyNumber() {
        EngineTestSupport.startSdk();
        ContactManager contacts = ContactManager.getInstance();
        Contact caller = new Contact();
        List<Contact.NumberItem> numbers = new ArrayList<>();
        numbers.add(new Contact.NumberItem("1001", 0));
        caller.setNumbers(numbers);
        contacts.addHistoryContact(caller);

        // With one number, "1001", and no name, the entry's name becomes "1001".
        assertEquals("1001", contacts.getHistoryContactList().get(0).getName());
    }
}
