package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.common.util.FileUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.VoiceClickListener;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.manager.voice2.VoiceToTextManager;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.ui.sharefile.LongVoicePlayActivity;
import com.brirevan.wechat.ui.widget.VoiceTextView;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.Locale;

/**
 * @description:语音ChatItemHolder
 */
public class VoiceChatItemHolder extends BaseChatItemHolder {

    /** The list state shared by all rows (current voice, messages, screen). */
    private final com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterCommonManager adapter = chatHost;

    private final static String TAG = "VoiceChatItemHolder";

    public VoiceChatItemHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBind(ChatMsg msg, int position) {
        LogUtil.d(TAG, "绑定私有部分数据，消息类型：" + msg.getMsgType());
        // The cast assumes this holder is only bound to VoiceMsg items; any other ChatMsg type
        // throws ClassCastException here.
        final VoiceMsg voiceMsg = (VoiceMsg) msg;
        // The shared-file card is used only when sender info is hidden and share type is 1. Every
        // other voice message goes through the audio-type switch below.
        if (isHideSenderInfo() && voiceMsg.getShareType() == 1) {
            View voiceShareRoot = getView(R.id.rl_chat_msg_item_external_share_voice);
            TextView sharVoiceFileNameTv = (TextView) getView(R.id.tv_chat_external_share_file_name);
            TextView sharVoiceFileSizeTv = (TextView) getView(R.id.tv_chat_external_share_file_size);
            sharVoiceFileNameTv.setText(voiceMsg.getFileName());
            sharVoiceFileSizeTv.setText(voiceMsg.getFileSize());
            voiceShareRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, " click ,jump to play long voice file activity." + msg);
                    // The player opens only when the local file exists and encode type is 2. An
                    // existing file with any other encode type is ignored, with only a log line.
                    boolean isFileExist = FileUtil.isFileExists(voiceMsg.getLocalPath());
                    if (isFileExist) {
                        if (voiceMsg.getEncodeType() != 2) {
                            LogUtil.e(TAG, "this share voice file is not encode over.");
                            return;
                        }
                    } else {
                        // For a missing file, the toast appears only for encode type 2 with state
                        // 2. Other combinations just log, since the file may still be encoding.
                        if (voiceMsg.getEncodeType() == 2 && voiceMsg.getState() == 2) {
                            ToastUtil.toastNormal(R.string.voice_file_is_not_exist_tip,
                                Toast.LENGTH_LONG);
                            LogUtil.e(TAG, "this share voice file is not exist.");
                            return;
                        } else {
                            LogUtil.e(TAG, "this share voice file is not exist. maybe is encoding.");
                            return;
                        }
                    }
                    LongVoicePlayActivity.start(adapter.getActivity(),voiceMsg.getLocalPath(),voiceMsg.getFileName());
                }
            });
            bindLongClick(voiceShareRoot, msg);
        } else {
            int audioType = voiceMsg.getAudioType();
            switch (audioType) {
                // Audio types 0 and 1 get the normal voice bubble. Any other value shows a hint
                // line instead: the sender's nickname followed by the unsupported-type text.
                case 0:
                case 1:
                    setNormalVoiceLayout(msg);
                    break;
                default:
                    LogUtil.d(TAG, "receive unsupport voice type");
                    String unSupportVoiceType = adapter.getActivity().getResources()
                        .getString(R.string.un_support_voice_type_msg);
                    String accountName = DialogAccountServiceImpl.getInstance(mContext).getAccountNickname(
                        msg.getReceiverImAccountId(), msg.getDialogId(), msg.getSenderImAccountId());
                    String message = accountName + unSupportVoiceType;
                    adapter.bindUnsupportedMsg(this, msg, message);
                    break;
            }
        }
    }

    /**
     * 设置语音样式布局
     *
     * @param msg 聊天消息
     */
    private void setNormalVoiceLayout(ChatMsg msg) {
        View voiceView = getView(R.id.ll_chat_msg_item_voice);
        ImageView voiceIv = (ImageView) getView(R.id.iv_chat_msg_item_voice);
        ImageView unReadIndicatorView = (ImageView) getView(R.id.iv_chat_msg_item_state);
        LinearLayout voiceToTextLayout = (LinearLayout) getView(R.id.ll_voice_to_text_content);
        VoiceTextView voiceTextView = (VoiceTextView) getView(R.id.tv_voice_to_text_content);
        TextView finishTransall = (TextView) getView(R.id.tv_voice_to_text_finish);

        // With no voice bubble in this layout, nothing is bound and no listener is attached.
        if (voiceView == null) {
            LogUtil.w(TAG, "ChatMsg:" + JsonUtil.toJSON(msg));
            return;
        }
        bindLongClick(voiceView, msg);
        TextView voiceLengthTv = (TextView) getView(R.id.tv_chat_msg_item_length);
        final VoiceMsg voiceMsg = (VoiceMsg) msg;
        bindVoiceViews(voiceMsg, voiceView, voiceIv, unReadIndicatorView, voiceLengthTv, isHideSenderInfo());
        bindVoiceToText(voiceMsg, voiceToTextLayout, voiceTextView, finishTransall);
        bindVoiceLength(voiceMsg, voiceLengthTv);
        LogUtil.d(TAG, "setNormalVoiceLayout: ");
    }

    /**
     * Binds the item through voiceHelper, attaches the click listener that plays the message, and
     * sets the play indicator. voiceTransTv receives the length TextView at the call site.
     */
    private void bindVoiceViews(
        final VoiceMsg voiceMsg,
        View voiceView,
        ImageView voiceIv,
        ImageView unRead,
        View voiceTransTv,
        boolean isHideSenderName
    ) {
        if (voiceView == null) {
            LogUtil.w(TAG, "ChatMsg:" + voiceMsg);
        } else {
            voiceHelper.bindVoiceItem(voiceMsg, voiceView, voiceTransTv, unRead);
            voiceView.setOnClickListener(new VoiceClickListener(adapter.getActivity(), voiceMsg, new
                VoiceClickListener.VoiceClickCallback() {
                @Override
                public void onVoiceUpdated(VoiceMsg voiceMsg) {
                    // If the update leaves the message in state 6, playback continues with the
                    // next state-6 voice. Any other state restores the audio mode, which ends the
                    // chain.
                    if (voiceMsg.getState() == 6) {
                        playNextVoice(voiceMsg);
                    } else {
                        PlayControlManager.getInstance().restoreAudioMode();
                    }

                }

                @Override
                public void onPlayStart(VoiceMsg msg, boolean isSpeaker) {
                    adapter.setCurrentVoiceMsg(msg);
                    if (adapter.getOnSwitchModeClickListener() != null) {
                        adapter.getOnSwitchModeClickListener().onVoicePlay(isSpeaker);
                    }
                }

                @Override
                public void onPlayStateChanged(String voiceId, boolean isReading) {
                    voiceHelper.refreshPlayVoice(voiceId, isReading);
                }

            }));
            voiceHelper.updateVoiceWaveIcon(voiceMsg, isHideSenderName, voiceIv);
        }
    }

    /**
     * Chained playback: onComplete calls this again with the current voice, so playback continues
     * until findNextVoiceIndex returns -1. onStop does not recurse, so a stop ends the chain.
     */
    private void playNextVoice(VoiceMsg preMsg) {
        LogUtil.d("playNextVoice");
        int preVoiceIndex = findNextVoiceIndex(preMsg);
        PlayControlManager audioCtrl = PlayControlManager.getInstance();
        if (preVoiceIndex == -1) {
            LogUtil.d(TAG, "未读语音播放完了....");
            audioCtrl.restoreAudioMode();
        } else {
            // This must be set before playVoice, because every callback reads
            // adapter.getCurrentVoiceMsg() rather than a captured message. If the current voice
            // changes mid-play, the callbacks act on the new one.
            adapter.setCurrentVoiceMsg((VoiceMsg) adapter.getMsgAt(preVoiceIndex));

            audioCtrl.playVoice(adapter.getCurrentVoiceMsg().getLocalPath(), new PlayControlManager.PlayStateListener() {
                @Override
                public void onBeforeSwitch() {
                    voiceHelper.refreshPlayVoice(adapter.getCurrentVoiceMsg().getMsgId(), true);
                }

                @Override
                public void onStart() {
                    LogUtil.d("playNextVoice onStart");
                    adapter.getCurrentVoiceMsg().setReading(true);
                    voiceHelper.refreshPlayVoice(adapter.getCurrentVoiceMsg().getMsgId(), true);

                    if (adapter.getActivity() != null) {
                        PlayVoiceOutputManager.getInstance().keepScreenOn(adapter.getActivity(), true);
                    }
                }

                @Override
                public void onComplete() {
                    LogUtil.d("playNextVoice onComplete");
                    adapter.getCurrentVoiceMsg().setReading(false);
                    // Only state 6 is moved to 7 and has its message cache cleared; other states
                    // are left as they are. onStop repeats this.
                    if (adapter.getCurrentVoiceMsg().getState() == 6) {
                        adapter.getCurrentVoiceMsg().setState(7);
                        com.brirevan.wechat.model.impl.DialogMsgServiceImpl.getService(adapter.getActivity())
                            .clearMessageCache(adapter.getCurrentVoiceMsg().getMsgId());
                    }
                    voiceHelper.refreshPlayVoice(adapter.getCurrentVoiceMsg().getMsgId(), false);

                    playNextVoice(adapter.getCurrentVoiceMsg());
                }

                @Override
                public void onStop() {
                    LogUtil.d("playNextVoice onStop");
                    adapter.getCurrentVoiceMsg().setReading(false);
                    if (adapter.getCurrentVoiceMsg().getState() == 6) {
                        adapter.getCurrentVoiceMsg().setState(7);
                        com.brirevan.wechat.model.impl.DialogMsgServiceImpl.getService(adapter.getActivity())
                            .clearMessageCache(adapter.getCurrentVoiceMsg().getMsgId());
                    }
                    voiceHelper.refreshPlayVoice(adapter.getCurrentVoiceMsg().getMsgId(), false);
                }
            });
        }
    }

    /**
     * Returns the index of the first VoiceMsg after preMsg that is in state 6. Returns -1 if
     * preMsg is null, is not in the list, or has no such later item. Example: preMsg at 2, text at
     * 3, voice in state 7 at 4, voice in state 6 at 5 gives 5.
     */
    private int findNextVoiceIndex(VoiceMsg preMsg) {
        if (preMsg == null) {
            LogUtil.d(TAG, "previousVoiceMsg==null");
            return -1;
        }
        int previousIndex = adapter.findPositionByMsgId(preMsg.getMsgId());
        if (previousIndex == -1 || previousIndex >= adapter.getItemCount()) {
            LogUtil.d(TAG, "previousIndex == -1 || previousIndex >= getItemCount()");
            return -1;
        }
        boolean finished = false;
        while (!finished) {
            previousIndex++;
            if (previousIndex >= adapter.getItemCount()) {
                previousIndex = -1;
                break;
            }
            // Assumes every adapter item is a ChatMsg.
            ChatMsg msg = adapter.getMsgAt(previousIndex);
            if (msg instanceof VoiceMsg && ((VoiceMsg) msg).getState() == 6) {
                finished = true;
            }
        }
        return previousIndex;
    }

    private void bindVoiceToText(VoiceMsg voiceMsg, LinearLayout voiceToTextLayout, VoiceTextView
        voiceTextView, TextView finishTransall) {
        // When recognition is finished, the transcript area is hidden. Otherwise the area and the
        // finish button are shown, along with the recognized text for this message.
        if (VoiceToTextManager.getInstance(adapter.getActivity()).isFinished(voiceMsg.getMsgId())) {
            voiceToTextLayout.setVisibility(View.GONE);
        } else {
            voiceToTextLayout.setVisibility(View.VISIBLE);
            finishTransall.setVisibility(View.VISIBLE);
            voiceTextView.setText(VoiceToTextManager.getInstance(adapter.getActivity()).getRecognizedText(voiceMsg.getMsgId()));
        }
    }

    private void bindVoiceLength(VoiceMsg message, TextView voiceLengthTv) {
        long voiceLength = message.getLength();
        // The length is printed unchanged, followed by two apostrophes; for example, 12 gives
        // "12''".
        voiceLengthTv.setText(String.format(Locale.getDefault(), "%d''", voiceLength));
    }
}
