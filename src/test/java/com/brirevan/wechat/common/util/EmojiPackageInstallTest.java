package com.brirevan.wechat.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat emoji package installed for one watch model leaves the package of every other model as
 * it was.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPackageInstallTest {

    @Test
    public void packageInstalledForOneWatchModelKeepsTheOtherModelsPackage() {
        install("", "u-a", "I13");
        install("u-a", "u-b", "I20");
        assertEquals("u-a", EmojiUtil.getExpressionUuidByKey("I13"));
        assertEquals("u-b", EmojiUtil.getExpressionUuidByKey("I20"));

        install("", "u-b", "I25");
        install("u-b", "u-c", "I20");
        assertEquals("u-b", EmojiUtil.getExpressionUuidByKey("I25"));
        assertEquals("u-c", EmojiUtil.getExpressionUuidByKey("I20"));
    }

    /** A package unzipped and installed for a watch model as the chat's emoji loading does it. */
    private static void install(String oldUuid, String uuid, String watchModel) {
        Context app = RuntimeEnvironment.getApplication();
        String dir = EmojiUtil.getServerEmojiPackageDir(uuid);
        EmojiUtil.installEmojiPackage(oldUuid, uuid, watchModel, dir, "http://127.0.0.1/" + uuid + ".zip",
                dir + "pack/", app);
    }
}
