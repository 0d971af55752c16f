package com.ixlavik.intelligenceportal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlavik.intelligenceportal.config.AppConfig;

import org.junit.Test;

public class CredentialHasherTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(CredentialHasher.isMobile("13812345678"));
        // isValidPhone accepts the number with spaces around it.
        assertTrue(CredentialHasher.isValidPhone(" 13812345678 "));
        assertFalse(CredentialHasher.isMobile("23812345678"));
        // Ten digits are refused: the length must be exactly eleven.
        assertFalse(CredentialHasher.isMobile("1381234567"));
        assertFalse(CredentialHasher.isValidMobile(null));
    }

    @Test
    public void idCardNumbersHaveFifteenOrEighteenCharactersWithXOnlyLast() {
        // 18 characters with X as the last one. An X anywhere else is refused.
        assertTrue(CredentialHasher.isIdCard("11010519491231002X"));
        assertTrue(CredentialHasher.isValidIdCard("110105194912310021"));
        // The 15-character form is accepted as well.
        assertTrue(CredentialHasher.isIdCardNumber("110105491231002"));
        assertFalse(CredentialHasher.isIdCard("1101051949123100X1"));
        // Seventeen characters match neither allowed length.
        assertFalse(CredentialHasher.isIdCard("11010519491231002"));
    }

    @Test
    public void emailNeedsAUserAndADottedDomain() {
        assertTrue(CredentialHasher.isEmail("li.ming@example.com"));
        assertFalse(CredentialHasher.isEmail("li.ming@example"));
        assertFalse(CredentialHasher.isEmail("example.com"));
    }

    @Test
    public void encodedCredentialsDecodeWithTheServerKey() {
        // encode must change the text and decrypt back as UTF-8 with AppConfig.AES_KEY. hash gives
        // the same plaintext through decryptAes.
        String encoded = CredentialHasher.encode("13812345678");
        assertFalse("13812345678".equals(encoded));
        assertEquals("13812345678", AesUtil.decryptAesUtf8(encoded, AppConfig.AES_KEY));
        assertEquals("13812345678", AesUtil.decryptAes(CredentialHasher.hash("13812345678"), AppConfig.AES_KEY));
    }
}
