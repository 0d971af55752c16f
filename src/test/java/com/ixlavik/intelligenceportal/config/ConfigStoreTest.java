package com.ixlavik.intelligenceportal.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixlavik.intelligenceportal.IpApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void configEntriesAreKeptUnderTheirCodeAndEntriesWithoutCodeAreSkipped() throws Exception {
        // The cache is static and shared across tests, so it is emptied first to keep the count
        // exact.
        IpApplication.moduleCache.clear();
        ConfigStore.cacheModules(new JSONArray("[{\"code\":\"shua_words\",\"words\":\"请贴卡\"},"
                + "{\"code\":\"pic_maxsize\",\"value\":\"500\"},{\"value\":\"lost\"}]"));

        assertEquals(2, IpApplication.moduleCache.size());
        assertEquals("请贴卡", IpApplication.moduleCache.get("shua_words").words);
        assertNull(IpApplication.moduleCache.get("shua_words").value);
        assertEquals("500", IpApplication.moduleCache.get("pic_maxsize").value);
        assertFalse(IpApplication.moduleCache.containsKey(""));
        // A null array leaves the cache as it was; it does not clear it.
        ConfigStore.cacheModules(null);
        assertEquals(2, IpApplication.moduleCache.size());
    }
}
