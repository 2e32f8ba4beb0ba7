/*
 * A singleton that drives partial refreshes and view-level animation for the rows of the chat
 * list. Refresh methods turn a message id into a row through
 * ChatAdapterCommonManager.getItemPosition. They then call notifyItemChanged on the adapter with a
 * Bundle whose string key names the part to redraw, so the bind code can update just that part.
 * Binding helpers change views directly (bubble width, icon drawables, frame and alpha animations,
 * visibility), caching animators on the view through tags so repeated binds reuse them. setAdapter
 * must run before any refresh method, since those dereference the adapter field without a null
 * check.
 */
package com.brirevan.wechat.ui.adapter.chatlist;

import com.brirevan.wechat.common.util.ImageUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.voice2.VoiceToTextManager;
import com.brirevan.wechat.model.entities.view.LayoutParamsHolder;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.BaseChatItemHolder;
import com.brirevan.wechat.ui.widget.CustomConstraintLayout;
import com.brirevan.wechat.ui.widget.VoiceTextView;

import java.util.ArrayList;

/**
 * Description : 管理并处理聊天列表刷新逻辑
 */
public class ChatAdapterRefreshManager {

    private static final String TAG = "ChatAdapterRefreshManager";

    /**
     * Target of every notify call made here; it stays null until setAdapter is called.
     */
    private ChatAdapter adapter;

    /**
     * Private so the only instance is the one created in SingletonHolder.
     */
    private ChatAdapterRefreshManager() {
    }

    /**
     * Holder-class idiom: the JVM initialises SingletonHolder, and so creates INSTANCE, on the
     * first call, with class loading making creation happen once even across threads.
     */
    public static ChatAdapterRefreshManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ChatAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 选择相关视图刷新，如果正处于勾选状态，则显示选择框，否则隐藏选择框
     * @param chatMsgSelect ImageView
     * @param selectLayout 视图的列表条目布局
     * @param customConstraintLayout CustomConstraintLayout
     */
    public void updateSelectView(ImageView chatMsgSelect, RelativeLayout selectLayout,
            CustomConstraintLayout customConstraintLayout){
        if(chatMsgSelect != null && selectLayout != null){
            // Each bind resets the check icon to unselected, so a recycled row does not carry a
            // previous row's look.
            chatMsgSelect.setBackgroundResource(R.drawable.ic_app_choice_unselected);
            // customConstraintLayout is not null-checked, so callers must pass a non-null one
            // whenever the other two views are non-null; the multi-select flag both shows the
            // checkbox area and switches the layout's dispatch mode.
            if(ChatAdapterCommonManager.getInstance().isMultiSelect()){
                selectLayout.setVisibility(View.VISIBLE);
                customConstraintLayout.setLayoutDispatch(true);
            }else {
                customConstraintLayout.setLayoutDispatch(false);
                selectLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 让view显示动画
     * @param stateView ImageView
     */
    public void startLoading(ImageView stateView){
        if(stateView == null){
            LogUtil.e("stateView is null");
            return;
        }
        Drawable drawable = stateView.getDrawable();
        // Reuses a frame animation already on the view and skips start when it is running, so
        // repeated binds do not restart it from frame one.
        if(drawable instanceof AnimationDrawable){
            AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            if(!animDrawable.isRunning()){
                animDrawable.start();
            }
        }else {
            // Any other drawable is replaced by the loading resource, and the cast relies on that
            // resource inflating to an AnimationDrawable.
            stateView.setImageResource(R.drawable.chat_msg_loading_bg);
            AnimationDrawable animDrawable = (AnimationDrawable) stateView.getDrawable();
            animDrawable.start();
        }
    }

    /**
     * 让view停止动画
     * @param stateView ImageView
     */
    public void stopLoading(ImageView stateView){
        if(stateView == null){
            LogUtil.e("stateView is null");
            return;
        }
        Drawable drawable = stateView.getDrawable();
        if(drawable == null){
            return;
        }
        // Only frame animations are stopped; a static drawable is left as it is.
        if(drawable instanceof AnimationDrawable){
            AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            animDrawable.stop();
        }
    }

    /**
     * 让view执行变换Alpha动画
     * @param voiceLayout View
     */
    public void startAlphaAnimation(final View voiceLayout) {
        // The view's keyless tag holds the pulse animator: the first call creates and stores it,
        // and later calls reuse it, so the else branch casts without a type check and that tag
        // must hold nothing else.
        Object objectAnimator = voiceLayout.getTag();
        ObjectAnimator alphaAnimator = null;
        if (objectAnimator == null) {
            //闪烁
            alphaAnimator = ObjectAnimator.ofFloat(voiceLayout, "alpha", 1f, 0.8f, 0.6f, 0.4f, 0.2f);
            alphaAnimator.setDuration(1000);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            // cancel() also delivers onAnimationEnd, so when animateBubbleWidth cancels the pulse
            // this listener puts the bubble back to full opacity.
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    voiceLayout.setAlpha(1f);
                }
            });
            voiceLayout.setTag(alphaAnimator);
        } else {
            alphaAnimator = (ObjectAnimator) objectAnimator;
        }
        // Guards against restarting a pulse that is already running when the row is rebound.
        if (!alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
    }

    /**
     * 语音气泡宽度改变动画
     * @param voiceMsg VoiceMsg
     * @param voiceLayout View
     * @param layoutParams ViewGroup.LayoutParams 布局参数
     * @param voiceBubbleSize 当前语音的气泡宽度
     */
    public void animateBubbleWidth(final VoiceMsg voiceMsg,
            final View voiceLayout, ViewGroup.LayoutParams layoutParams, int voiceBubbleSize) {
        //关闭之前的动画
        Object vObjAnimator = voiceLayout.getTag();
        // Stops a recording pulse stored in the keyless tag before the width changes; instanceof
        // keeps other tag values from being cast.
        if(vObjAnimator instanceof ObjectAnimator){
            ObjectAnimator alphaAnimator = (ObjectAnimator) vObjAnimator;
            if(alphaAnimator.isRunning()){
                alphaAnimator.cancel();
            }
        }
        // The send-animation flag works once: it is cleared before animating so a later rebind of
        // the same message sets the width without replaying the growth.
        if (voiceMsg.isSendedAnimation()) {
            voiceMsg.setSendedAnimation(false);
            // The holder and the width animator live under separate id tags, created lazily and
            // kept on the view across binds.
            LayoutParamsHolder paramsHolder = (LayoutParamsHolder) voiceLayout
                    .getTag(R.id.layout_params_holder_tag);
            ObjectAnimator objectAnimator = (ObjectAnimator) voiceLayout
                    .getTag(R.id.object_animator_tag);
            if (paramsHolder == null) {
                paramsHolder = new LayoutParamsHolder(voiceLayout);
                voiceLayout.setTag(R.id.layout_params_holder_tag, paramsHolder);
            }
            if (objectAnimator == null) {
                // ofInt with "width" drives the holder's width property from the current layout
                // width to the target over 200 ms, e.g. 80 px growing to 240 px.
                objectAnimator = ObjectAnimator.ofInt(paramsHolder, "width", layoutParams.width, voiceBubbleSize);
                objectAnimator.setDuration(200);
                voiceLayout.setTag(R.id.object_animator_tag, objectAnimator);
            } else {
                // A reused animator gets fresh start and end values, so it always begins from the
                // width the view has now.
                objectAnimator.setIntValues(layoutParams.width, voiceBubbleSize);
            }
            if (!objectAnimator.isRunning()) {
                objectAnimator.start();
            }
        } else {
            // Without the animation flag, only states 2, 6 and 7 snap to the target width; other
            // states keep the width bindVoiceItem already set.
            int state = voiceMsg.getState();
            if (state == 2 ||
                    state == 6 ||
                    state == 7) {
                if(layoutParams != null){
                    layoutParams.width = voiceBubbleSize;
                }
            }
        }
    }

    /**
     * 刷新发送状态，聊天消息
     * @param msgId String
     */
    public void refreshSendState(String msgId) {
        // A position of -1 or lower means the message is not in the list, so nothing is notified.
        int itemPosition = ChatAdapterCommonManager.getInstance().getItemPosition(msgId);
        if(itemPosition <= -1){
            LogUtil.w(TAG, "current itemPosition is " + itemPosition);
            return;
        }
        // Passing a Bundle as payload makes RecyclerView call the payload bind path, where this
        // key selects a send-state-only update instead of a full rebind.
        Bundle bundle = new Bundle();
        bundle.putInt("key_payload_msg_send_state", 1);
        adapter.notifyItemChanged(itemPosition, bundle);
        LogUtil.d(TAG, "-----refreshAndSetSelection ----- ");
    }

    /**
     * 更新语音播放图标，播放时显示闪烁动画，否则显示默认图标
     * @param voiceMsg VoiceMsg
     * @param isRight boolean 播放语音的消息是否处于界面右侧
     * @param stateView ImageView 播放闪烁图标
     */
    public void updateVoiceWaveIcon(VoiceMsg voiceMsg, boolean isRight, ImageView stateView) {
        if(stateView == null){
            LogUtil.d(TAG, "ChatMsg:" + voiceMsg);
            return;
        }
        // The playing drawable depends on side and, for the left side, on voice type 1; each
        // choice is started as a frame animation below.
        if(voiceMsg.isReading()){
            if(isRight){
                stateView.setImageResource(R.drawable.chat_voice_play_wave_right);
            }else {
                if(voiceMsg.getVoiceType() == 1){
                    stateView.setImageResource(R.drawable.changed_voice_playing_bg);
                }else {
                    stateView.setImageResource(R.drawable.chat_voice_play_wave_left);
                }
            }
            // The cast relies on all three playing resources inflating to an AnimationDrawable.
            AnimationDrawable drawable = (AnimationDrawable) stateView.getDrawable();
            if(drawable == null){
                LogUtil.w(TAG, "drawable==null");
                return;
            }
            drawable.start();
        } else {
            //清除已有的动画
            stateView.clearAnimation();
            if(isRight){
                stateView.setImageResource(R.drawable.chat_white_sound_wave_default);
            }else {
                if(voiceMsg.getVoiceType() == 1){
                    stateView.setImageResource(R.drawable.chat_white_sound_wave_voice_default);
                }else {
                    stateView.setImageResource(R.drawable.chat_yellow_sound_wave_default);
                }
            }
        }
    }

    /**
     * 给语音条目的气泡视图设置相应数值
     * 需要设置气泡宽度，播放闪烁动画
     *
     * @param voiceMsg      VoiceMsg
     * @param width         View
     * @param animLayout    View 动画视图
     * @param stateView     ImageView 播放闪烁图标
     */
    public void bindVoiceItem(VoiceMsg voiceMsg, View width,
            View animLayout, ImageView stateView){
        // The parameter named width is the bubble view whose layout params get resized.
        if(width == null){
            return;
        }
        int voiceLength = voiceMsg.getLength();
        ChatActivity chatActivity = ChatAdapterCommonManager.getInstance().getActivity();
        ViewGroup.LayoutParams layoutParams = width.getLayoutParams();
        // Length is capped at level 15 before mapping to pixels, so 40 seconds sizes like 15,
        // while 3 stays 3.
        int voiceLevel = voiceLength > 15 ? 15 : voiceLength;
        int voiceContentMax = (int) ImageUtil.getSizeForLevel(chatActivity, voiceLevel);
        int rightMargin = ChatAdapterCommonManager.getInstance().getDefaultMarginPx();
        // Clamps so bubble plus margin fits on screen: display 720, size 700, margin 40 gives 680.
        if(DensityUtil.getDisplayWidth(chatActivity) < voiceContentMax + rightMargin){
            voiceContentMax = DensityUtil.getDisplayWidth(chatActivity) - rightMargin;
        }
        int state = voiceMsg.getState();
        // Every state except 7, 2 and 6 starts from the level-1 width, so animateBubbleWidth grows
        // the bubble from that minimum up to voiceContentMax.
        if (!(state == 7
                || state == 2
                || state == 6)) {//重置初始状态
            layoutParams.width = (int)ImageUtil.getSizeForLevel(chatActivity, 1);
        }
        // While recording, INVISIBLE keeps the animation area's space in the layout, the state
        // icon is removed, and the bubble pulses instead of being resized.
        if (voiceMsg.isRecording()) {//正在录音
            animLayout.setVisibility(View.INVISIBLE);
            stateView.setVisibility(View.GONE);
            startAlphaAnimation(width);
        } else {
            //语音消息全部已读
            if (voiceMsg.isWatchAllRead()) {
                voiceMsg.setSendedAnimation(false);
            }
            animLayout.setVisibility(View.VISIBLE);
            // Called for every non-recording bind, so it also cancels any recording pulse left on
            // this view.
            animateBubbleWidth(voiceMsg, width, layoutParams, voiceContentMax);
        }
    }

    /**
     * 按条目类型重新显示 ItemView 的内容视图，避免 ViewHolder 复用导致内容不可见
     * @param itemViewType int
     * @param holder BaseChatItemHolder
     */
    public void showItemContent(int itemViewType, BaseChatItemHolder holder){
        LogUtil.d(TAG, "itemViewType:" + itemViewType + "  pos:" + holder.getAdapterPosition());
        // Each group of view types makes the recycled chat_msg_item_content view visible again;
        // only the third group also forces a redraw.
        switch (itemViewType) {
            case 10004:
            case 10005:
                SimpleDraweeView imgLeft = (SimpleDraweeView)holder.getView(R.id.chat_msg_item_content);
                if (imgLeft != null) {
                    imgLeft.setVisibility(View.VISIBLE);
                }
                break;
            case 10007:
            case 10008:
            case 100018:
                SimpleDraweeView imgRightYellow = (SimpleDraweeView)holder.getView(R.id.chat_msg_item_content);
                if (imgRightYellow != null) {
                    imgRightYellow.setVisibility(View.VISIBLE);
                }
                break;
            case 10009:
            case 100010:
            case 100014:
                SimpleDraweeView imgView = (SimpleDraweeView)holder.getView(R.id.chat_msg_item_content);
                if (imgView != null) {
                    imgView.setVisibility(View.VISIBLE);
                    imgView.invalidate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据语音转文字状态更新相关视图
     * @param voiceMsg VoiceMsg
     * @param translateState int 翻译状态
     * @param parseTxt String 翻译内容
     * @param bubble View 气泡
     * @param translationContentLayout LinearLayout 翻译内容布局
     * @param translationTextInCallback VoiceTextView 语音转文字内容
     * @param translationText TextView 翻译内容
     * @param translationImg ImageView 翻译图标
     */
    public void updateTranslateState(VoiceMsg voiceMsg, int translateState, String parseTxt, View bubble,
            LinearLayout translationContentLayout, VoiceTextView translationTextInCallback,
            TextView translationText, ImageView translationImg){
        ChatAdapterCommonManager commonHelper = ChatAdapterCommonManager.getInstance();
        ViewGroup.LayoutParams layoutParams = bubble.getLayoutParams();
        // Each translateState value maps to a fixed set of view changes; values outside -1 to 3
        // change nothing except reading the layout params.
        if (translateState == -1) {
            // State -1 reports the message as translating to VoiceToTextManager, hides loading and
            // text, and restores the normal bubble width from the common manager.
            VoiceToTextManager.getInstance(commonHelper.getActivity())
                    .updateTranslatingMsg(voiceMsg.getMsgId(), true);
            translationImg.setVisibility(View.GONE);
            stopLoading(translationImg);
            translationContentLayout.setVisibility(View.GONE);
            layoutParams.width = commonHelper.getVoiceBubbleWidth(voiceMsg);
        } else if (translateState == 0) {
            //闪动动画
            translationImg.setVisibility(View.VISIBLE);
            startLoading(translationImg);
        } else if (translateState == 1) {
            // WRAP_CONTENT lets the bubble widen to fit the text; updateBubbleLayout is called
            // after the text is set so the new size is applied.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            translationImg.setVisibility(View.GONE);
            stopLoading(translationImg);
            translationContentLayout.setVisibility(View.VISIBLE);
            commonHelper.setTextOnUiThread(translationTextInCallback, parseTxt);
            commonHelper.updateBubbleLayout(bubble);
        } else if (translateState == 2) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            translationContentLayout.setVisibility(View.VISIBLE);
            // State 2 reports translating as false and, unlike state 1, also shows
            // translationText.
            VoiceToTextManager.getInstance(commonHelper.getActivity())
                    .updateTranslatingMsg(voiceMsg.getMsgId(), false);
            commonHelper.setTextOnUiThread(translationTextInCallback, parseTxt);
            translationText.setVisibility(View.VISIBLE);
            commonHelper.updateBubbleLayout(bubble);
        } else if (translateState == 3) {
            // State 3 stops the loading icon and shows translationText without touching width or
            // the text content.
            translationImg.setVisibility(View.GONE);
            stopLoading(translationImg);
            translationText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新语音播放实现
     * @param msgId 刷新聊天消息的 ID
     * @param isReading true 当前语音正在播放
     */
    public void refreshPlayVoice(String msgId, boolean isReading){
        LogUtil.d(TAG, "refresh play voice  msgId:" + msgId + "  isReading:" + isReading);
        // An empty id returns before any lookup or notify.
        if(TextUtils.isEmpty(msgId)){
            return;
        }
        int itemPosition = ChatAdapterCommonManager.getInstance().getItemPosition(msgId);
        if(itemPosition <= -1){
            LogUtil.w(TAG, "refresh play voice current itemPosition is " + itemPosition);
            return;
        }
        Bundle bundle = new Bundle();
        // The payload carries the playing flag so the bind code can switch the wave icon,
        // presumably via updateVoiceWaveIcon.
        bundle.putBoolean("key_payload_voice_play", isReading);
        adapter.notifyItemChanged(itemPosition, bundle);
        ChatActivity activity = ChatAdapterCommonManager.getInstance().getActivity();
        // When playback stops, the keep-screen-on hold is cancelled, but only while an activity is
        // available.
        if(activity != null && !isReading){
            PlayVoiceOutputManager.getInstance().cancelKeepScreenOn(activity, true);
        }
    }

    /**
     * 根据 msgId 刷新条目
     * @param msgId
     */
    public void refreshItemByMsgId(String msgId) {
        // Unlike the payload methods, this path ends in a full rebind of the row.
        int itemPosition = ChatAdapterCommonManager.getInstance().getItemPosition(msgId);
        if (itemPosition <= -1) {
            LogUtil.w(TAG, "current itemPosition is " + itemPosition);
            return;
        }
        refreshItem(itemPosition);
    }

    /**
     * 语音实时转文本
     * @param msgId
     * @param translateState
     * @param text
     */
    public void notifyVoiceToText(String msgId, int translateState, String text) {
        LogUtil.d(TAG, "refresh play voice  msgId:" + msgId + "  translateState:" + translateState);
        if(TextUtils.isEmpty(msgId)){
            return;
        }
        int itemPosition = ChatAdapterCommonManager.getInstance().getItemPosition(msgId);
        if(itemPosition <= -1){
            LogUtil.w(TAG, "refresh play voice current itemPosition is " + itemPosition);
            return;
        }
        Bundle bundle = new Bundle();
        // Packs state and text as strings: state 1 with "hello" becomes ["1", "hello"], so the
        // receiver must parse index 0 back into an int.
        ArrayList<String> voiceData = new ArrayList<>(2);
        voiceData.add(0, String.valueOf(translateState));
        voiceData.add(1, text);
        bundle.putStringArrayList("key_payload_voice_to_text_play", voiceData);
        //当消息在屏幕外时，主动滚动此消息出现在屏幕内
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                ChatAdapterCommonManager.getInstance().getRecyclerView().getLayoutManager();
        // Without a layout manager the method returns before notifying, so the row is not
        // refreshed; the cast requires a LinearLayoutManager.
        if (layoutManager == null) {
            return;
        }
        //获取最后一个完全显示的ItemPosition
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        LogUtil.d(TAG, "notifyVoiceToTextView: itemPosition:" + itemPosition + "---lastVisibleItemPoi:" + lastVisibleItemPosition);
        if (!msgId.equals("")) {
            // Scrolls only when the row lies below the last fully visible row, e.g. item 30 with
            // last visible 25; rows above the screen are not scrolled to.
            if (itemPosition > lastVisibleItemPosition) {
                layoutManager.scrollToPosition(itemPosition);
            }
        }
        // Notified after any scroll, so the row is updated at its new on-screen place.
        adapter.notifyItemChanged(itemPosition, bundle);
    }

    /**
     * 指定更新 某个区间
     * @param positionStart int
     * @param itemCount int
     * @param payload Bundle
     */
    public void notifyItemRangeChanged(int positionStart, int itemCount, Bundle payload){
        // Plain pass-through; range checks are left to the adapter.
        adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    /**
     * 刷新 item
     * @param itemPosition
     */
    public void refreshItem(int itemPosition) {
        // No payload here, so RecyclerView rebinds the whole row.
        adapter.notifyItemChanged(itemPosition);
    }

    /**
     * 刷新录音动画
     * @param msgId String
     * @param isShowAnim boolean: 是否显示录音动画
     */
    public void refreshRecording(String msgId, boolean isShowAnim){
        //当前VoiceMsg位置
        int itemPosition = ChatAdapterCommonManager.getInstance().getItemPosition(msgId);
        if (itemPosition <= -1) {
            LogUtil.w(TAG, "itemPosition is " + itemPosition);
            return;
        }
        Bundle bundle = new Bundle();
        // The flag tells the bind code whether to show the recording animation, presumably through
        // bindVoiceItem.
        bundle.putBoolean("key_payload_voice_recording", isShowAnim);
        adapter.notifyItemChanged(itemPosition, bundle);
    }

    /**
     * 刷新手表已读图片列表布局
     * @param msgId
     */
    public void refreshReadWatchState(String msgId) {
        int itemPosition = ChatAdapterCommonManager.getInstance().getItemPosition(msgId);
        if (itemPosition <= -1) {
            LogUtil.w(TAG, "current itemPosition is " + itemPosition);
            return;
        }
        Bundle bundle = new Bundle();
        // Only the key's presence marks a redraw of the watch read-image list.
        bundle.putInt("key_payload_read_watch_img_list", 1);
        adapter.notifyItemChanged(itemPosition, bundle);
    }

    /**
     * 刷新分享动画布局
     * @param msgId String ID
     */
    public void refreshShareAnimLayout(String msgId) {
        int itemPosition = ChatAdapterCommonManager.getInstance().getItemPosition(msgId);
        // A position counts only if it lies within the common manager's item count; otherwise the
        // common manager's stored adapter position is tried instead.
        boolean isLegalPosition = (itemPosition < ChatAdapterCommonManager.getInstance().getItemCount()
                        && itemPosition > -1);
        if(!isLegalPosition){
            itemPosition = ChatAdapterCommonManager.getInstance().getAdapterPosition();
            isLegalPosition = (itemPosition < ChatAdapterCommonManager.getInstance().getItemCount()
                            && itemPosition > -1);
        }
        // If neither position is in range, nothing is notified.
        if (isLegalPosition) {
            Bundle bundle = new Bundle();
            bundle.putString("key_payload_share_anim_layout_refresh", "");
            adapter.notifyItemChanged(itemPosition, bundle);
        }
    }

    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        /**
         * Built on first access of this holder, which happens only through getInstance.
         */
        private static final ChatAdapterRefreshManager INSTANCE = new ChatAdapterRefreshManager();
    }
}
