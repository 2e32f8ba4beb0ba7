package com.brirevan.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Cutting a text to a length counted in GBK bytes. */
public class CutStringUtilTest {

    @Test
    public void chineseTextCutInGbkKeepsItsCharacters() throws Exception {
        assertEquals("中", CutStringUtil.substring("中文ab", 3, "GBK"));
        assertEquals("中文ab", CutStringUtil.substring("中文ab", 10, "GBK"));
    }
}
