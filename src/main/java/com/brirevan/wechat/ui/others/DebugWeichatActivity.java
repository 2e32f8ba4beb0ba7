/*
 * Debug screen that edits two integers saved under opus recording keys, shows how many messages
 * the current chat dialog holds, sends test messages through SendTextMsgPresenter and opens the
 * audio playback test screen. onCreate runs initView, initEvent and initData in that order: the
 * listeners read sharedTool and presenter only when clicked, and both are set in initData before
 * the screen can take input. As the presenter's ISendMsgView it supplies the current dialog id
 * from ChatManager and the send-count text, while its input, emoji and detail callbacks do
 * nothing.
 */
package com.brirevan.wechat.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.URegex;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.contract.ISendMsgView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * webchat 界面的debug界面。
 */

public class DebugWeichatActivity extends BaseActivity implements
        ISendMsgView {

    /**
     * Also the key for RxLifeManager, paired with the event name "on_destroy" in both
     * bindLifeEvent and cancelSubscribe.
     */
    private static final String TAG = "DebugWeichatActivity";
    private SharedTool sharedTool;
    private Button submitButton;
    private EditText sampleRateEdit;
    private EditText bitRateEdit;

    private TextView countText;
    private Button sendMsgButton;
    private EditText sendCountEdit;

    /**
     * Created in initData; onDestroy calls into it, so it relies on initData having run.
     */
    private SendTextMsgPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_weichat);
        // Views are found first because both initEvent and initData dereference the view fields.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void releaseDialogs() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // Uses the same TAG and "on_destroy" pair that the message-count query was bound with in
        // initData.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    private void initData() {
        sharedTool = ShareToolManger.getDefaultInstance(getApplicationContext());
        // Reads the values the submit button saved under these same keys.
        int sampleRate = sharedTool.getInt("key_opus_record_sample_rate");
        int bitRate = sharedTool.getInt("key_opus_record_bit_rate");

        LogUtil.d(TAG, "sampleRate:" + sampleRate + "   bitRate:" + bitRate);

        sampleRateEdit.setText(String.format(Locale.getDefault(), "%d", sampleRate));
        bitRateEdit.setText(String.format(Locale.getDefault(), "%d", bitRate));

        presenter = new SendTextMsgPresenter(this);


        // The database query runs on an IO thread through subscribeOn, and the count is delivered
        // on the main thread so it can set the text view.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                IDialogMsgService chatMsgInfoModel = DialogMsgServiceImpl.getService(getApplicationContext());
                // The chat type passed to the query is 1 for a single chat and 0 otherwise.
                int chatType = ChatManager.getInstance().isCurrentSingleChat() ? 1 : 0;
                List<DialogMsg> dialogMsgs = chatMsgInfoModel.listDialogMsgs(ChatManager.getInstance().getCurrentDialogId(), chatType);

                // A null or empty result list gives a count of 0.
                int itemCount = !ListUtil.isEmpty(dialogMsgs) ? dialogMsgs.size() : 0;
                subscriber.onNext(itemCount);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            // Errors are dropped, so the count text keeps whatever the layout shows.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                countText.setText(MessageFormat.format("chat msg count is :{0}", integer));
            }
        });
    }

    private void initView() {
        submitButton = (Button) findViewById(R.id.btn_opus_submit);
        sampleRateEdit = (EditText) findViewById(R.id.et_opus_sample_rate);
        bitRateEdit = (EditText) findViewById(R.id.et_opus_bit_rate);

        countText = (TextView) findViewById(R.id.tv_msg_list_count_tip);
        sendMsgButton = (Button) findViewById(R.id.btn_test_send_msg_submit);
        sendCountEdit = (EditText) findViewById(R.id.et_msg_send_count);
    }

    private void initEvent() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The second argument 0 is the default passed to URegex.convertInt for each field.
                int sampleRate = URegex.convertInt(sampleRateEdit.getText().toString(), 0);
                int bitRate = URegex.convertInt(bitRateEdit.getText().toString(), 0);

                LogUtil.d(TAG, "mEtSampleRate.getText().toString():" + sampleRateEdit.getText().toString() + "   " +
                        "mEtBitRate.getText().toString():" + bitRateEdit.getText().toString());

                LogUtil.d(TAG, "sampleRate:" + sampleRate + "   bitRate:" + bitRate);
                // Both values overwrite the stored ones, and finish then closes the screen, so
                // they are read back only the next time it opens.
                sharedTool.saveInt("key_opus_record_sample_rate", sampleRate);
                sharedTool.saveInt("key_opus_record_bit_rate", bitRate);

                finish();
            }
        });

        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.sendTestMessages();
            }
        });

        findViewById(R.id.btn_jump_audio_play_act).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebugWeichatActivity.this, TestAudioPlayActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public String getDetailTitle() {
        // Returns the raw text of the send-count field rather than a title; it is what this screen
        // offers under the ISendMsgView contract.
        return sendCountEdit.getText().toString();
    }

    @Override
    public boolean isDetailVisible() {
        // True when ChatManager reports the current chat as a single chat.
        return ChatManager.getInstance().isCurrentSingleChat();
    }

    public Long getDialogId() {
        // Same dialog id that initData uses for the message-count query.
        return ChatManager.getInstance().getCurrentDialogId();
    }

    @Override
    public Long getChatDialogId() {
        // Test messages go to the chat that was open last.
        return getDialogId();
    }

    public void onMsgSent(String token, boolean isSingleChat) {

    }

    // This debug screen has no detail header, input bar or emoji panel: the calls below do nothing.

    @Override
    public void onMergeStateChanged(boolean isMerge) {
    }

    @Override
    public android.app.Activity getActivity() {
        // The activity is its own host for the presenter.
        return this;
    }

    @Override
    public void setInputText(String text, boolean show) {
    }

    @Override
    public void onSpeakerModeChanged(boolean isLoudspeaker) {
    }

    @Override
    public void onEmojiPackageSelected(com.brirevan.wechat.model.entities.view.NetEmojiPackage emojiPackage,
                                       boolean achieveIsSingle, boolean isPlmn) {
    }

    @Override
    public void refreshDetail() {

    }

}
