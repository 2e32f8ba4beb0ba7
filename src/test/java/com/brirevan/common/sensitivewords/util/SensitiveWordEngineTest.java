package com.brirevan.common.sensitivewords.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The word filter voice-to-text runs over its text: each listed word is masked character by
 * character, the longest match winning in max mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordEngineTest {

    @After
    public void tearDown() {
        SensitiveWordEngine.clearKeyWord();
    }

    @Test
    public void listedWordsAreMasked() {
        SensitiveWordEngine.initKeyWord(Arrays.asList("坏蛋", " 笨蛋 ", "坏蛋们"));
        assertEquals("你们这些***真是**", SensitiveWordEngine.replaceSensitiveWord(
                "你们这些坏蛋们真是笨蛋", SensitiveWordEngine.maxMatchType, "*"));
        assertEquals("没有敏感词", SensitiveWordEngine.replaceSensitiveWord(
                "没有敏感词", SensitiveWordEngine.maxMatchType, "*"));
    }

    @Test
    public void aLongerWordOnlyBegunLeavesTheRestUnmasked() {
        SensitiveWordEngine.initKeyWord(Arrays.asList("坏蛋", "坏蛋们坏"));
        assertEquals("这些**们好", SensitiveWordEngine.replaceSensitiveWord(
                "这些坏蛋们好", SensitiveWordEngine.maxMatchType, "*"));
    }
}
