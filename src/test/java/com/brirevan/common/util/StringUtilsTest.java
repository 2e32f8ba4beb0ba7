package com.brirevan.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Lengths as the chat input counts them: an ASCII character is 1, any other character 2.
 */
public class StringUtilsTest {

    @Test
    public void chineseCountsDouble() {
        assertEquals(2, StringUtils.getStringByteLength("中"));
        assertEquals(5, StringUtils.getStringByteLength("ab中c"));
        assertEquals(0, StringUtils.getStringByteLength(null));
    }

    @Test
    public void cutKeepsWholeCharactersWithinTheLimit() {
        assertEquals("ab中", StringUtils.subMultiLangStr("ab中文", 5));
        assertEquals("ab中", StringUtils.subMultiLangStr("ab中文", 4));
        assertEquals("", StringUtils.subMultiLangStr("中", 1));
        assertEquals("", StringUtils.subMultiLangStr("abc", 0));
    }

    @Test
    public void blankAndScriptChecks() {
        assertTrue(StringUtils.isEmptyOrNullOrBlank("  "));
        assertFalse(StringUtils.isEmptyOrNull(" "));
        assertTrue(StringUtils.isChinese("你好"));
        assertFalse(StringUtils.isChinese("你a"));
        assertEquals("สวัสดี", StringUtils.stringFiltersThai("Aสวัสดี1"));
    }
}
