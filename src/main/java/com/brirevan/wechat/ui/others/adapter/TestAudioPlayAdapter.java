/*
 * Adapts a list of file-path strings into tappable rows that play audio. The two framework hooks,
 * bindCustomViewHolder and createCustomViewHolder, just forward to bindPathItem and
 * createItemHolder, and getCustomViewType reports a single row type. Each bind reads the path from
 * the adapter's list, styles and labels the row, and attaches a click listener that hands the path
 * to the PlayControlManager singleton.
 */
package com.brirevan.wechat.ui.others.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.widget.recycler.BaseAdapter;
import com.brirevan.common.widget.recycler.BaseHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.voice.PlayControlManager;

import java.util.List;

/**
 * Lists audio file paths, one row per item; tapping a row plays that file through
 * PlayControlManager, and the playback callbacks only log.
 */
public class TestAudioPlayAdapter extends BaseAdapter {

    @Override
    public void bindCustomViewHolder(BaseHolder baseHolder, int i) {
        // The cast holds because createItemHolder is the only source of holders, and it always
        // builds this ViewHolder.
        this.bindPathItem((ViewHolder) baseHolder, i);
    }

    @Override
    public BaseHolder createCustomViewHolder(ViewGroup viewGroup, int i) {
        return this.createItemHolder(viewGroup, i);
    }

    public TestAudioPlayAdapter(Context context, List list) {
        super(context, list);
    }

    public ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(viewGroup, R.layout.item_test_audio_play);
    }

    public void bindPathItem(ViewHolder baseHolder, final int position) {
        final String path = (String) this.getItem(position);
        // An empty or null path returns before touching the row, so its text, color and click
        // listener stay as whatever the holder last showed.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        TextView tvPath = baseHolder.getView(R.id.tv_test_audio_play_path);
        // 奇偶行使用不同背景色
        if (position % 2 == 0) {
            tvPath.setBackgroundColor(Color.GRAY);
        } else {
            tvPath.setBackgroundColor(Color.LTGRAY);
        }
        // Position 3 holding "/a.amr" shows as "NO.3" on one line and "/a.amr" below it.
        tvPath.setText("NO." + position + "\n" + path);
        tvPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes a fresh listener, and the path captured at bind time.
                PlayControlManager.getInstance().playVoice(path, new PlayControlManager.PlayStateListener() {
                    @Override
                    public void onBeforeSwitch() {
                        LogUtil.d("preparing");
                    }

                    @Override
                    public void onStart() {
                        LogUtil.d("start");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d("onComplete");
                    }

                    @Override
                    public void onStop() {
                        LogUtil.d("onStop");
                    }
                });
            }
        });


    }

    @Override
    public int getCustomViewType(int i) {
        // Every row shares one view type, so a single holder layout serves all items.
        return 0;
    }

    public static class ViewHolder extends BaseHolder {

        ViewHolder(ViewGroup viewGroup, int layoutResId) {
            super(viewGroup, layoutResId);
        }

        @Override
        public <T extends View> T getView(int id) {
            return super.getView(id);
        }
    }
}
