package com.brirevan.im.core.common.voice;

import com.brirevan.im.core.common.manager.BaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 收到的语音分片，按 groupId 缓存
 */
public class VoiceSliceCache extends BaseManager {

    private final Map<String, VoiceSliceGroup> groups = new HashMap<>();

    public synchronized VoiceSliceGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void putGroup(String groupId, VoiceSliceGroup group) {
        groups.put(groupId, group);
    }

    public synchronized void removeGroup(String groupId) {
        groups.remove(groupId);
    }
}
