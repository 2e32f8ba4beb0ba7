package com.brirevan.im.core.common.voice;

import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 同一条语音（同一 groupId）收到的分片
 */
public class VoiceSliceGroup {

    private final long imAccountId;
    private final long registId;
    private final List<VoiceSliceEntity> slices = new ArrayList<>();

    public VoiceSliceGroup(long imAccountId, long registId) {
        this.imAccountId = imAccountId;
        this.registId = registId;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public long getRegistId() {
        return registId;
    }

    /**
     * 同一序号的分片只保留先到的一个
     */
    public synchronized void addSlice(VoiceSliceEntity slice) {
        for (VoiceSliceEntity existing : slices) {
            if (existing.getIndex() == slice.getIndex()) {
                return;
            }
        }
        slices.add(slice);
    }

    /**
     * 按序号排好的分片
     */
    public synchronized List<VoiceSliceEntity> getSlices() {
        List<VoiceSliceEntity> sorted = new ArrayList<>(slices);
        Collections.sort(sorted, new Comparator<VoiceSliceEntity>() {
            @Override
            public int compare(VoiceSliceEntity a, VoiceSliceEntity b) {
                return Integer.compare(a.getIndex(), b.getIndex());
            }
        });
        return sorted;
    }

    /**
     * 收到了最后一片（isFin 为 2），且序号 1 到最后一片都在
     */
    public synchronized boolean isComplete() {
        List<VoiceSliceEntity> sorted = getSlices();
        if (sorted.isEmpty() || sorted.get(sorted.size() - 1).getIsFin() != 2) {
            return false;
        }
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getIndex() != i + 1) {
                return false;
            }
        }
        return true;
    }
}
