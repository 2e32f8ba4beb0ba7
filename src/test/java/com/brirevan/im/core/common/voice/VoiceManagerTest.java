package com.brirevan.im.core.common.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Voice slices arrive one by one (as TLV inside the voice-slice push); the full voice is built
 * only once every slice up to the last one is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {

    private static VoiceSliceEntity slice(String groupId, int index, boolean last, String voc) {
        VoiceSliceEntity entity = new VoiceSliceEntity();
        entity.setGroupId(groupId);
        entity.setIndex(index);
        entity.setIsFin(last ? 2 : 1);
        entity.setVoc(voc.getBytes(StandardCharsets.US_ASCII));
        if (last) {
            entity.setExtra("{\"duration\":3}");
        }
        // The slice travels as TLV bytes and is parsed back, as the voice-slice handler does.
        return TLVObjectUtil.parseEntity(TLVObjectUtil.parseByteArray(entity), VoiceSliceEntity.class);
    }

    @Test
    public void fullVoiceIsBuiltInOrderOnceTheLastSliceIsThere() {
        VoiceSliceCache cache = ManagerFactory.getInstance().getManager(VoiceSliceCache.class);
        VoiceManager manager = ManagerFactory.getInstance().getManager(VoiceManager.class);
        VoiceSliceGroup group = new VoiceSliceGroup(50002L, 1000001L);
        cache.putGroup("g-1", group);

        group.addSlice(slice("g-1", 3, true, "#!AMR\nccc"));
        group.addSlice(slice("g-1", 1, false, "#!AMR\naaa"));
        assertNull(manager.buildFullVoice("g-1", 1));
        assertNull(manager.getVoiceExtra("g-1"));

        group.addSlice(slice("g-1", 2, false, "#!AMR\nbbb"));
        group.addSlice(slice("g-1", 2, false, "#!AMR\nzzz"));
        assertArrayEquals("#!AMR\naaabbbccc".getBytes(StandardCharsets.US_ASCII), manager.buildFullVoice("g-1", 1));
        assertArrayEquals("#!AMR\naaa#!AMR\nbbb#!AMR\nccc".getBytes(StandardCharsets.US_ASCII),
                manager.buildFullVoice("g-1", 0));
        assertEquals("{\"duration\":3}", manager.getVoiceExtra("g-1"));
        assertNull(manager.buildFullVoice("unknown", 1));
    }
}
