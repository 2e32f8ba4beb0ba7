package com.brirevan.common.sensitivewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.brirevan.im.phone.ImStart;
import com.brirevan.watch.util.JsonUtil;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubserver.StubServer;

/**
 * The sensitive-word job: the word list is fetched from the gateway into the local table, and
 * text is masked with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordsJobTest {

    private final StubServer server = TestXtcApplication.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SensitiveWordsApi.clearKeyWord();
    }

    @Test
    public void wordListIsStoredAndMasksText() throws Exception {
        ObjectNode words = StubServer.JSON.createObjectNode();
        words.put("uuid", "v-2024-01");
        words.putArray("selectWord").add("坏蛋").add("笨蛋");
        server.table("sensitiveWords").put("words", words);

        ImStart.runAppInit();
        for (int i = 0; i < 100 && !"v-2024-01".equals(SensitiveWordsApi.getSensitiveWordUuid(app)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertNotNull(server.lastRequest("/censor-service/sensitiveWord/selectWordListWithUUID"));
        assertEquals("v-2024-01", SensitiveWordsApi.getSensitiveWordUuid(app));
        List<String> stored = JsonUtil.toCollection(SensitiveWordsApi.querySensitiveWordDb(app), List.class, String.class);
        SensitiveWordsApi.initKeyWord(stored);
        assertEquals("你这个**，别当**", SensitiveWordsApi.replaceSensitiveWord("你这个坏蛋，别当笨蛋", "*"));
    }
}
