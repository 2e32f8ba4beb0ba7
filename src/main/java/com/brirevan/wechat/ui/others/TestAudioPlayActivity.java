/*
 * Builds a vertical list of every entry in the voice folder, by absolute path, and hands it to
 * TestAudioPlayAdapter. The folder is created first if it is missing. When listFiles returns null
 * or nothing, no adapter is set and the list stays blank. Leaving the screen stops playback
 * through the PlayControlManager singleton.
 */
package com.brirevan.wechat.ui.others;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.ui.others.adapter.TestAudioPlayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试遍历指定目录下面的语音播放片段。
 */

public class TestAudioPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_audio_play);
        String weChatVoiceDir = PhoneFolderManager.getWeiChatVoiceDir(null);
        File file = new File(weChatVoiceDir);
        // Creating the folder first lets an empty list show for a fresh install instead of a
        // missing directory.
        FileUtils.createOrExistsDir(file);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_audio_play_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // listFiles returns null if the path is not a readable directory, and its order is not
        // defined, so the list order may differ between runs.
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            List<String> pathList = new ArrayList<>();
            for (File child : files) {
                // Every entry is added unfiltered, including subfolders or files that are not
                // audio.
                pathList.add(child.getAbsolutePath());
            }
            recyclerView.setAdapter(new TestAudioPlayAdapter(this, pathList));

            LogUtil.d("pathList:" + pathList.size());
        }
    }

    @Override
    protected void releaseDialogs() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any clip still playing so sound does not outlive the screen.
        PlayControlManager.getInstance().stop();
    }
}
