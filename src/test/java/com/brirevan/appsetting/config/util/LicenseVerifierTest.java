package com.brirevan.appsetting.config.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseVerifierTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void codeForThisHourIsValid() {
        String code = LicenseVerifier.generateCode(System.currentTimeMillis());
        assertEquals(LicenseVerifier.ResultCodes.SUCCESS, LicenseVerifier.checkLicense(code));
        assertEquals(LicenseVerifier.Prefix.PREFIX, LicenseVerifier.prefixOf(code));
    }

    @Test
    public void codeForAnHourThatHasPassedIsExpired() {
        String code = LicenseVerifier.generateCode(System.currentTimeMillis() - 2 * HOUR);
        assertEquals(LicenseVerifier.ResultCodes.EXPIRED, LicenseVerifier.checkLicense(code));
    }

    @Test
    public void changedChecksumIsInvalid() {
        String code = LicenseVerifier.generateCode(System.currentTimeMillis() + HOUR);
        char c = code.charAt(2);
        String tampered = code.substring(0, 2) + (c == '0' ? '1' : '0') + code.substring(3);
        assertEquals(LicenseVerifier.ResultCodes.INVALID, LicenseVerifier.checkLicense(tampered));
    }

    @Test
    public void malformedCodeIsInvalid() {
        assertEquals(LicenseVerifier.ResultCodes.INVALID, LicenseVerifier.checkLicense("00abc"));
    }
}
