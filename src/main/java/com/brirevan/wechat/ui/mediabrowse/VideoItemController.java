/*
 * Drives one video page of the chat media browser. bind parses the VideoMsg into a video path, a
 * cover URI and a sent/received flag, then wires the views, creates a ChatVideoPlayPresenter with
 * this object as its view, and shows the cover. The presenter reports back through the
 * IChatVideoPlayView methods, which update progress, the cover, the loading animation and the
 * resolved path. The owner forwards onResume, onPause, onStop and onDestroy. playPosition and
 * needReload are shared state: progress updates clear needReload, while stopping and completion
 * set it so the next resume reloads the cover first.
 */
package com.brirevan.wechat.ui.mediabrowse;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.presenter.impl.ChatControlLayoutShowPresenter;
import com.brirevan.wechat.presenter.impl.ChatVideoPlayPresenter;
import com.brirevan.wechat.ui.widget.ChatPlayVideoView;
import com.brirevan.wechat.ui.widget.NumTipSeekBar;
import com.brirevan.wechat.view.IChatVideoPlayView;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 视频 Item 的操作管理器
 *
 */
public class VideoItemController implements IChatVideoPlayView {

    private static final String TAG = "VideoItemController";

    /**
     * Cast to Activity in setSelected and recordVideo, so those paths need an Activity context.
     */
    private Context mContext;

    /**
     * 是否是发送的消息
     */
    private boolean isSendMsg;

    /**
     * 视频播放组件
     */
    private ChatPlayVideoView videoPlayView;

    /**
     * 视频播放逻辑
     */
    private ChatVideoPlayPresenter videoPlayPresenter;

    /**
     * 视频封面图片
     */
    private SimpleDraweeView coverView;

    /**
     * 播放控制按钮
     */
    private ImageView playControlView;

    /**
     * 视频点击
     */
    private View clickView;

    /**
     * 视频Adapter适配的消息
     */
    private VideoMsg videoMsg;

    /**
     * 播放进度条
     */
    private NumTipSeekBar progressBar;

    /**
     * 录制回复点击
     */
    private ImageView replyIcon;

    /**
     * ChatMediaBrowseAdapter回调接口
     */
    private ChatMediaBrowseAdapter.MediaBrowseListener itemCallback;

    /**
     * viewHolder
     */
    private BaseViewHolder viewHolder;

    /**
     * 当前的位置
     */
    private int adapterPosition;

    /**
     * 目标消息的位置
     */
    private int targetPosition;

    /**
     * Its background is cast to AnimationDrawable in setPlaying, so the layout must give it an
     * animation-list background.
     */
    private View loadingView;

    private Group replyGroup;

    private TextView replyTextView;

    /**
     * 视频的消息Id
     */
    private String msgId;

    /**
     * 是否已经下载视频资源
     */
    private boolean videoDownloaded;

    /**
     * 视频地址
     */
    private String mVideoPath;

    /**
     * 封面图地址
     */
    private Uri coverUri;

    private long urlDeadline;

    /**
     * 播放进度
     */
    private int playPosition;

    private int pendingPosition;

    /**
     * Holds only the permission dialog from recordVideo, which onDestroy dismisses; confirm
     * dialogs from showConfirmDialog are not kept here.
     */
    private Dialog dialog;

    /*需要重新加载，*/
    private boolean needReload;

    /**
     * 对控件设置需要的参数
     */
    protected void bind(BaseViewHolder holder, Context context, ChatMediaBrowseAdapter.MediaBrowseListener listener, VideoMsg msg,
                        int targetPosition) {
        this.viewHolder = holder;
        this.videoMsg = msg;
        mContext = context;
        this.itemCallback = listener;
        this.targetPosition = targetPosition;
        // Captured once at bind time and used by onDestroy to decide whether to evict the cover
        // from the memory cache.
        adapterPosition = holder.getAdapterPosition();
        needReload = true;
        // If parsing fails, no views or presenter are set up. The lifecycle and playback methods
        // check the presenter for null and only log.
        if (!parseVideoMsg()) {
            return;
        }
        init();
        loadCoverImage();
        // Shows the cover over the video surface until playback hides it.
        setSelected(true);
    }

    public void onBackPressed() {
        LogUtil.i(TAG, "onBackPressed");
        // Stops the player, then shows the play button and the cover so the page is static while
        // it leaves.
        showPlayControl();
        setSelected(true);
    }

    protected void onStop() {
        if (videoPlayPresenter != null && playControlView != null) {
            //切换到后台
            playPosition = videoPlayPresenter.getCurrentPosition();
            needReload = true;
            playControlView.setVisibility(View.VISIBLE);
            progressBar.setSelectProgress(0);
        } else {
            LogUtil.w(TAG, "mVideoPlayPresenter == null || mIvVideoPlayControl == null");
        }
    }

    protected void onResume() {
        LogUtil.d(TAG, "video play onResume");
        if (videoPlayPresenter != null && playControlView != null) {
            playControlView.setVisibility(View.VISIBLE);
            // Both branches start playback. After a stop or a completion the cover is reloaded and
            // shown first; after a plain pause, progress callbacks have cleared needReload, so
            // playback starts directly.
            if (needReload) {
                loadCoverImage();
                setSelected(true);
                startPlayback();

            } else {
                LogUtil.d(TAG, "start videoPath:" + mVideoPath);
                startPlayback();
            }
        } else {
            LogUtil.w(TAG, "mVideoPlayPresenter == null || mIvVideoPlayControl == null");
        }
    }

    private void loadCoverImage() {
        // 按封面宽高比调整播放控件的尺寸
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(coverUri).setOldController(coverView.getController()).setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                int imageWidth = imageInfo.getWidth();
                int imageHeight = imageInfo.getHeight();
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoPlayView.getLayoutParams();
                // Compares aspect ratios. A 1920x1080 cover (1.78) on a 1080x2340 screen (0.46) is
                // wider, so the width is set to 0, which ConstraintLayout treats as
                // match-constraint, and the player fills the width. A 540x1280 cover (0.42) takes
                // the else branch and fills the height. A zero-height cover gives Infinity, which
                // takes the width branch.
                if ((float) imageWidth / imageHeight > (float) screenWidth / screenHeight) {
                    params.width = 0;
                    params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    params.height = 0;
                }
                videoPlayView.setLayoutParams(params);
            }
        }).build();
        coverView.setController(draweeController);
    }

    protected void onPause() {
        pausePlay();
    }

    protected void onDestroy() {
        if (videoPlayPresenter == null) {
            LogUtil.w(TAG, "mVideoPlayPresenter == null");
            return;
        }
        // Keeps the cover cached only for items within 5 positions of the target message. With
        // target 10, positions 5 to 15 keep it and the others evict it. coverUri is set here,
        // because a presenter only exists after parsing succeeded.
        if (adapterPosition < targetPosition - 5 || adapterPosition > targetPosition + 5) {
            FrescoUtil.evictFromMemoryCache(coverUri.toString());
        }
        videoPlayPresenter.onDestroy();
        itemCallback = null;
        DialogUtil.dismissDialog(dialog);
        // Cancels the permission request that recordVideo bound under the same TAG and
        // "on_destroy" key.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }


    @Override
    public void showSending() {
        // While sending, the play button is hidden.
        playControlView.setVisibility(View.GONE);
    }

    @Override
    public View getVideoView() {
        return videoPlayView;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public View getCoverView() {
        return coverView;
    }

    @Override
    public void setPlayProgress(int percent) {
    }


    @Override
    public void updateProgress(int position, int duration) {
        // Called by the presenter during playback. Clearing needReload makes a later resume skip
        // the cover reload. The position and duration share the units the presenter reports.
        playPosition = position;
        needReload = false;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMaxProgress(duration);
        progressBar.setSelectProgress(position);
    }

    @Override
    public void showSent() {
        //播放完成
        playPosition = 0;
        progressBar.setVisibility(View.GONE);
        playControlView.setVisibility(View.VISIBLE);
        videoPlayPresenter.reset();
        setSelected(true);
        needReload = true;
    }

    @Override
    public void setStatusText(String path) {
        // The presenter reports the resolved video path here. It replaces the path that later
        // playback and save calls use.
        mVideoPath = path;
        LogUtil.i(TAG, "loadVideo  mVideoPath:  " + mVideoPath);
    }

    @Override
    public void setHintText(String content) {
        // Appends the presenter's detail text to the localized load-failure tip.
        String message = ResUtil.getString(mContext, R.string.chat_video_load_fail_tip);
        String tip = message + content;
        showConfirmDialog(R.string.chat_video_load_fail_title, tip);
    }

    @Override
    public void showFailed() {
        String content = ResUtil.getString(mContext, R.string.chat_video_load_local_video_file_is_delete_tip);
        showConfirmDialog(R.string.chat_video_load_fail_title, content);
    }

    @Override
    public void showItem() {
        // Marks the message as downloaded, which lets saveVideo proceed.
        videoMsg.setVideoHadDownload(true);
        LogUtil.d(TAG, "video is download success.");
    }

    @Override
    public void setSelected(final boolean visible) {
        LogUtil.i(TAG, "setCaptureVisible: " + visible);
        // Posts the visibility change to the UI thread so the presenter can call this from another
        // thread. mContext must be an Activity.
        final Activity activity = (Activity) mContext;
        if (coverView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    coverView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            });
        } else {
            LogUtil.d(TAG, "SimpleDraweeView == null, don't change visibility");
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // true starts the loading animation on loadingView; false hides it and stops the
        // animation.
        if (isPlaying) {
            loadingView.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            drawable.start();
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            drawable.stop();
        }
    }

    private void showPlayControl() {
        if (videoPlayPresenter != null) {
            videoPlayPresenter.stopPlayer();
        }
        if (playControlView != null) {
            playControlView.setVisibility(View.VISIBLE);
        }
    }

    private boolean parseVideoMsg() {
        if (videoMsg == null) {
            LogUtil.e(TAG, "videoMsg is null");
            return false;
        }

        LogUtil.d(TAG, "mVideoMsg:" + videoMsg);

        isSendMsg = MsgUtil.isSentByCurrentAccount(videoMsg);

        //视频来源信息
        String sourceName = MsgUtil.getResourceKey(videoMsg.getSource());
        //视频地址
        String videoPath = MsgUtil.getResourceUrl(videoMsg.getSource());
        //视频第一帧地址
        String captureStr = MsgUtil.getResourceUrl(videoMsg.getIcon());

        // Sent messages play from the local video file and show the local cover file. Received
        // messages use the URLs taken from the source and icon resources.
        mVideoPath = isSendMsg ? videoMsg.getLocalVideoPath() : videoPath;
        coverUri = isSendMsg ? Uri.fromFile(new File(videoMsg.getLocalCoverPath())) : Uri.parse(captureStr);
        urlDeadline = videoMsg.getSource() == null ? 0 : videoMsg.getSource().getUrlDeadline();

        msgId = videoMsg.getMsgId();

        videoDownloaded = videoMsg.isVideoHadDownload();

        // With no video path the item cannot play, so bind stops before creating views or a
        // presenter.
        if (TextUtils.isEmpty(mVideoPath)) {
            LogUtil.e(TAG, "bundle is null,don't had video path");
            return false;
        }
        return true;
    }

    private void refreshItem() {
        if (itemCallback != null) {
            itemCallback.onItemSwipe(msgId);
        }
    }

    private void init() {
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        videoPlayPresenter = new ChatVideoPlayPresenter(this);
    }

    private void initView() {
        progressBar = (NumTipSeekBar) viewHolder.getView(R.id.ntsb_progress);
        coverView = (SimpleDraweeView) viewHolder.getView(R.id.sdv_video_capture);
        playControlView = (ImageView) viewHolder.getView(R.id.iv_chat_video_play_control);
        clickView = viewHolder.getView(R.id.v_video_click);
        videoPlayView = (ChatPlayVideoView) viewHolder.getView(R.id.plv_video_play);
        replyGroup = (Group) viewHolder.getView(R.id.group_reply);
        replyIcon = (ImageView) viewHolder.getView(R.id.iv_chat_play_reply);
        replyTextView = (TextView) viewHolder.getView(R.id.tv_chat_video_play_reply);
        loadingView = viewHolder.getView(R.id.loading_view);
        updateReplyVisibility();
    }

    private void updateReplyVisibility() {
        // The bar only displays progress, since touch is disabled, and it stays hidden until a
        // non-zero position exists.
        progressBar.setEnabled(false);
        progressBar.setSelectProgress(playPosition);
        if (playPosition == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        //只有在短视频功能开的时候才可以回复
        boolean isReplyOpen = ChatControlLayoutShowPresenter.isShortVideoFunctionOpen(mContext);
        LogUtil.d(TAG, "isShortVideoFunctionOpen:" + isReplyOpen + " mIsSendMsg:" + isSendMsg);

        // Reply recording is offered only for received messages, with the short-video function
        // open, videoType 0 and a msgType other than 27. Type 27 also hides the reply icon.
        boolean needShow = !isSendMsg
                && isReplyOpen
                && videoMsg.getVideoType() == 0
                && videoMsg.getMsgType() != 27;
        replyGroup.setVisibility(needShow ? View.VISIBLE : View.GONE);
        if (videoMsg.getMsgType() == 27) {
            replyIcon.setVisibility(View.GONE);
        } else {
            replyIcon.setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the cover a fixed shared-element name for the browse transition.
            coverView.setTransitionName("chat_media_browse_transition_anim_name");
        }
    }

    public boolean isVideoHadDownload() {
        return videoMsg.isVideoHadDownload();
    }

    public void saveVideo(Activity activity) {
        // Saving needs the downloaded flag set by showItem or the message; otherwise a failure
        // toast is shown.
        if (!isVideoHadDownload()) {
            LogUtil.w(TAG, "video had not download.");
            ToastUtil.toastNormal(R.string.chat_media_browse_save_video_failure_hint, 0);
            return;
        }
        if (videoPlayPresenter == null) {
            LogUtil.w(TAG, "mVideoPlayPresenter == null");
            return;
        }
        videoPlayPresenter.downloadThenSave(activity, isSendMsg, mVideoPath, msgId, new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(Object o) {
                // Each emitted value is shown as toast text for 3000 ms.
                LogUtil.d(TAG, "小视频保存！" + o);
                ToastUtil.toastNormal(String.valueOf(o), 3000);
            }
        });
    }

    private void initEvent() {
        // 回复录制
        replyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recordVideo casts mContext to Activity, so the click is ignored for any other
                // context.
                if (!(mContext instanceof Activity)) {
                    LogUtil.i(TAG, "mContext not instance of Activity");
                    return;
                }
                //先停止播放
                showPlayControl();
                recordVideo();
            }
        });

        playControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // The play button and the click overlay both toggle playback.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongPress();
                return true;
            }
        });
        // A long press on the overlay or on the whole item pauses playback and asks the adapter to
        // dismiss this message.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongPress();
                return true;
            }
        });
    }

    private void recordVideo() {
        final Activity activity = (Activity) mContext;
        // toList gathers the ungranted permissions into one list, so an empty list means camera
        // and audio were both granted. The chain is bound to the TAG and "on_destroy" key that
        // onDestroy cancels, and its results are delivered on the main thread.
        PermissionUtil.requestPermission(activity, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
                .toList()
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(List<String> permissionsNotGranted) {
                        LogUtil.d(TAG, "not granted:" + permissionsNotGranted);
                        if (ListUtil.isEmpty(permissionsNotGranted)) {
                            // Once the recorder launches, the adapter is told through onItemSwipe
                            // with this message id.
                            ChatVideoRecordActivity.launch((Activity) mContext, new ChatVideoRecordActivity.LaunchCallback() {
                                @Override
                                public void onLaunch() {
                                    refreshItem();
                                }
                            });
                        } else {
                            // Kept in the field so onDestroy can dismiss it.
                            dialog = PermissionDialog.getPermissionDialog(activity, activity.getString(R.string.short_video_permission_not_success));
                            DialogUtil.showDialog(dialog);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 开始播放
     */
    private boolean startPlayback() {
        // The presenter checks the message and path before starting. Callers ignore the returned
        // flag.
        return videoPlayPresenter.judgeVideoAndStart(videoMsg, mVideoPath, isSendMsg);
    }

    /**
     * 从零播放
     */
    private void playFromStart() {
        videoPlayPresenter.restartPlayback(mVideoPath);
    }

    public void autoPlay() {
        LogUtil.d(TAG, "video autoFirstPlay");
        if (videoPlayPresenter != null && playControlView != null) {
            // Hides the play button before resuming or starting, so it is not shown over the
            // playing video.
            playControlView.setVisibility(View.GONE);

            videoPlayPresenter.resumeOrStart(mVideoPath);
        } else {
            LogUtil.w(TAG, "mVideoPlayPresenter == null || mIvVideoPlayControl == null");
        }
    }

    public void togglePlay() {
        if (videoPlayPresenter != null && playControlView != null) {
            if (videoPlayPresenter.isPlaying()) {
                pausePlay();
                LogUtil.d(TAG, "click play, pause");
            } else {
                LogUtil.d(TAG, "click play, start,mCurrentPlayPosition:" + playPosition);
                // Position 0 means never played, or finished (showSent resets it), so playback
                // restarts from zero. Any other value resumes from where the presenter paused.
                if (playPosition == 0) {
                    playFromStart();
                } else {
                    videoPlayPresenter.onResume();
                }
                playControlView.setVisibility(View.GONE);
            }
        } else {
            LogUtil.w(TAG, "mVideoPlayPresenter == null || mIvVideoPlayControl == null");
        }
    }

    private void pausePlay() {
        if (videoPlayPresenter != null) {
            videoPlayPresenter.onPause();
        }
        if (playControlView != null) {
            playControlView.setVisibility(View.VISIBLE);
        }
    }

    private void onLongPress() {
        pausePlay();
        if (itemCallback != null) {
            itemCallback.onItemDismiss(msgId);
        }
    }


    private void showConfirmDialog(int titleRes, String message) {
        String tip = ResUtil.getString(mContext, titleRes);
        String confirmStr = ResUtil.getString(mContext, R.string.confirm);
        SingleBtnConfirmBean bean = new SingleBtnConfirmBean(tip, message, confirmStr);
        bean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(mContext, bean, false);
        DialogUtil.showDialog(dialog);
    }
}
