package com.brirevan.im.core.common.voice;

import com.brirevan.im.core.common.manager.BaseManager;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * 由缓存的分片取得整条语音
 */
public class VoiceManager extends BaseManager {

    /**
     * AMR 文件头；每个分片都可能带着它
     */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * 最后一片带的附加信息；语音未收全时为 null
     */
    public String getVoiceExtra(String voiceId) {
        VoiceSliceGroup group = group(voiceId);
        if (group == null || !group.isComplete()) {
            return null;
        }
        List<VoiceSliceEntity> slices = group.getSlices();
        return slices.get(slices.size() - 1).getExtra();
    }

    /**
     * 按序号拼接各分片的语音数据；mode 为 1 时去掉第一片之后各片重复的 AMR 文件头。
     * 语音未收全时为 null
     */
    public byte[] buildFullVoice(String voiceId, int mode) {
        VoiceSliceGroup group = group(voiceId);
        if (group == null || !group.isComplete()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean first = true;
        for (VoiceSliceEntity slice : group.getSlices()) {
            byte[] voc = slice.getVoc();
            if (voc == null) {
                continue;
            }
            int offset = 0;
            if (mode == 1 && !first && startsWithHeader(voc)) {
                offset = AMR_HEADER.length;
            }
            out.write(voc, offset, voc.length - offset);
            first = false;
        }
        return out.toByteArray();
    }

    private static boolean startsWithHeader(byte[] voc) {
        return voc.length >= AMR_HEADER.length
                && Arrays.equals(Arrays.copyOf(voc, AMR_HEADER.length), AMR_HEADER);
    }

    private static VoiceSliceGroup group(String voiceId) {
        VoiceSliceCache cache = ManagerFactory.getInstance().getManager(VoiceSliceCache.class);
        return cache == null ? null : cache.getGroup(voiceId);
    }
}
