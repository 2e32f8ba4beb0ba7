/*
 * Receives an audio stream shared from another app, copies it into a local share directory on an
 * IO thread, checks its format and length, and lets the user pick a chat dialog to send it to.
 * handleIntent runs on create and on every new intent. It derives sourcePath from the content
 * URI's display name, or a UUID, and refuses a path that is already being shared.
 * getVoiceFileAsync then fills supportFormat, extensionName and audioDuration, which the list item
 * click handler reads before it opens the confirm dialog. Dialog rows arrive through
 * onLoadDataSuccess into the SortedList built in initList, and the send itself goes to
 * presenter.shareExternalVoice.
 */
package com.brirevan.wechat.ui.sharefile;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.view.ChatExternalShareVoiceView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.ContentUriUtil;
import com.brirevan.wechat.common.util.ChatPathUtil;
import com.brirevan.wechat.common.util.ShareFileUtil;
import com.brirevan.wechat.manager.ShareFileManager;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.manager.voice.AmrConverter;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;
import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;
import com.brirevan.wechat.presenter.impl.ChatExternalShareVoicePresenter;
import com.brirevan.wechat.ui.homedialoglist.adapter.HomeChatDialogInfoAdapter;
import com.brirevan.wechat.ui.homedialoglist.adapter.HomeChatDialogSortedListCallBack;
import com.brirevan.wechat.ui.widget.VoiceChooseDialog;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 第三方应用分享音频文件
 */

public class ChatExternalShareVoiceActivity extends BaseActivity implements ChatExternalShareVoiceView {
    private static final String TAG = "ChatExternalShareVoiceActivity";

    private ChatExternalShareVoicePresenter presenter;
    private String watchId;
    private HomeChatDialogInfoAdapter adapter;
    private SortedList<HomeChatDialogEntity> dialogList;
    private RecyclerView recyclerView;
    private String mAction;
    private String mType;

    private Uri mUri;
    /**
     * 是否支持的格式
     */
    private boolean supportFormat;
    /**
     * 音频文件的后缀名称
     */
    private String extensionName;
    /**
     * 音频文件总时长
     */
    private long audioDuration;

    private String sourcePath;
    private VoiceChooseDialog shareDialog;
    /**
     * Set only when the user confirms a share, together with isGroupChat.
     */
    private Long dialogId;
    private boolean isGroupChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_external_share_from_other_app);
        presenter = new ChatExternalShareVoicePresenter(this);
        handleIntent(getIntent());
        initView();
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        // Leaving the page turns off the adapter's floating state and stops its running
        // animations.
        if (null != adapter) {
            adapter.setFloating(false);
            adapter.stopAnim();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the shared PlayControlManager instance when this page goes away.
        PlayControlManager.getInstance().destroy();
        // Lets the presenter release its own resources after the shared player is torn down.
        presenter.onDestroy();
    }

    private void initData() {
        // Reached only from onNext after a supported file has been copied and measured.
        presenter.cancelShare();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_home_chat_dialog_list);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar_chat_external_share);
        titleBarView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "share external voice   , finish");
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // While the presenter reports an upload in progress, the page closes without reading the
        // new intent.
        if (presenter.isUploading()) {
            LogUtil.e(TAG, "need login or bind watch, before share voice.");
            finish();
            return;
        }
        mUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        mAction = intent.getAction();
        mType = intent.getType();
        LogUtil.w(TAG, "new intent mUri:" + mUri + "   mType:" + mType);
        // getBaseName keeps only the last path segment of the reported display name, so a name
        // like "x/y/clip.amr" becomes "clip.amr". An empty, null, "." or ".." name falls back to a
        // random UUID file name.
        String filePath = getBaseName(ContentUriUtil.getFileName(this, mUri));
        String fileFullName;
        if (TextUtils.isEmpty(filePath)) {
            fileFullName = UuidUtil.getUUID();
            LogUtil.d(TAG, " get file name fail from content uri.");
        }else {
            String fileName = ShareFileUtil.getNameWithoutExtension(filePath).trim();
            String suffixName = ShareFileUtil.getExtension(filePath);
            // For "clip.amr" the result is "clip" plus "." plus "amr". When the extension is empty
            // the dot is left out, and the base name is trimmed of surrounding spaces.
            fileFullName = suffixName.isEmpty() ? fileName : fileName + "." + suffixName;
        }

        // The file name is appended straight onto the directory string, with no separator added
        // here.
        sourcePath = ChatPathUtil.getShareVoiceDir(this) + fileFullName;
        // A second share of a file with the same derived path is rejected while the first is still
        // in progress.
        boolean isSharing = ShareFileManager.getInstance().isSharing(sourcePath);
        if (isSharing) {
            LogUtil.d(TAG, "shareVoice: isSharing audio:" + sourcePath);
            ToastUtil.toastNormal(R.string.voice_file_is_sharing_tip, 1);
            finish();
            return;
        }

        getVoiceFileAsync(sourcePath);
    }

    /**
     * Returns null or empty input unchanged. Otherwise it returns File.getName, the text after the
     * last separator.
     */
    private static String getBaseName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String baseName = new File(name).getName();
        if (".".equals(baseName) || "..".equals(baseName)) {
            return null;
        }
        return baseName;
    }

    /**
     * 异步将分享的音频复制到本地文件
     *
     * @param filePath Audio 文件地址
     */
    private void getVoiceFileAsync(final String filePath) {
        // The copy runs on the io scheduler, and no observeOn is set, so the subscriber's
        // callbacks run on that thread too. onNext is emitted only after the whole stream has been
        // written. Any exception is logged and swallowed, so onCompleted still fires without
        // onNext, and in that case no format check or duration is ever set.
        rx.Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {

                    inputStream = getContentResolver().openInputStream(mUri);
                    //创建文件
                    fileOutputStream = new FileOutputStream(filePath);
                    // Copies in 4 KB chunks, writing only the bytes each read actually returned,
                    // until read reports end of stream with -1.
                    byte[] buffer = new byte[1024 * 4];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    subscriber.onNext(filePath);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                } finally {
                    // Both streams are closed whether or not the copy succeeded.
                    FileUtil.closeIO(inputStream);
                    FileUtil.closeIO(fileOutputStream);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "getVoiceFileAsync onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(String path) {
                // The format check is made on the copied local file, not on the URI.
                supportFormat = presenter.isSupportFormat(filePath);

                LogUtil.i(TAG, String.format(Locale.ENGLISH,
                        "share external voice   , mSupportFormat:%s  mSourcePath:%s   ", supportFormat, sourcePath));

                extensionName = ShareFileUtil.getExtension(path);
                ChatBehaviorReporter.reportVoiceShare(ChatExternalShareVoiceActivity.this, audioDuration, getFileName(), extensionName);
                // An unsupported file is deleted from disk right away. supportFormat stays false,
                // which makes every later item click show the same unsupported toast.
                if (!supportFormat) {
                    ToastUtil.toastNormal(R.string.support_voice_file_type_tip, 1);
                    LogUtil.w(TAG, "不支持的音频分享格式.deleteFile:" + FileUtils.deleteFile(path));
                    return;
                }
                // The click handler later compares this value against 60000. A result of 0 is also
                // treated as unusable there.
                audioDuration = AmrConverter.getDurationMs(path);
                LogUtil.i(TAG, String.format(Locale.ENGLISH,
                        "share external voice   ,   mExtensionName:%s    mAudioDuration:%d  ",
                        extensionName, audioDuration));
                initData();
            }
        });
    }

    /**
     * Builds the dialog list in share mode. The SortedList's callback is bound to the adapter, so
     * each add in onLoadDataSuccess notifies the adapter. The same list is kept in the dialogList
     * field for those adds.
     */
    private void initList() {
        LogUtil.d(TAG, "initList start");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HomeChatDialogInfoAdapter(this, null);
        adapter.setRecyclerView(recyclerView);
        adapter.setShareMode(true);
        recyclerView.setAdapter(adapter);
        SortedList<HomeChatDialogEntity> list = new SortedList<>(HomeChatDialogEntity.class, new HomeChatDialogSortedListCallBack(adapter));
        adapter.setDialogList(list);
        dialogList = list;
        adapter.setOnItemActionListener(new HomeChatDialogInfoAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(final HomeChatDialogEntity entity, String itemWatchId) {
                LogUtil.i(TAG, "current watchId:" + itemWatchId + "   mAudioDuration:" + audioDuration
                        + "  ,click share item:" + entity);
                watchId = itemWatchId;
                // Zero duration covers both a copy that has not finished and a file whose duration
                // could not be read. Either way the user sees the unsupported-format toast.
                if (!supportFormat || audioDuration == 0) {
                    ToastUtil.toastNormal(R.string.support_voice_file_type_tip, 1);
                    LogUtil.e(TAG, "不支持的音频分享格式");
                    return;
                }
                // 超过允许分享的最大时长
                if (audioDuration > 60000L) {
                    showErrorState();
                    return;
                }
                // A new dialog is built on every click and replaces the field. releaseDialogs
                // therefore dismisses only the most recent one.
                shareDialog = new VoiceChooseDialog(ChatExternalShareVoiceActivity.this, getFileName(),
                        getFileSizeAndDurationTip(), new VoiceChooseDialog.ChooseListener() {
                    @Override
                    public void onConfirm() {
                        // Chat type 1 is sent as a group chat. Any other value is sent as a single
                        // chat.
                        isGroupChat = entity.getChatType() == 1;
                        dialogId = entity.getDialogId();
                        // Sends the copied local file at sourcePath, not the original URI, along
                        // with the dialog's parsed watch list.
                        presenter.shareExternalVoice(sourcePath,dialogId,
                                isGroupChat, entity.getListWatchInfos(),
                                audioDuration);
                        shareDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        shareDialog.dismiss();
                    }
                });
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
            }
        });
        LogUtil.d(TAG, "initList end");
    }

    /**
     * Reads the current size of the copied file on each call. The format string receives the
     * formatted duration first and the size second.
     */
    public String getFileSizeAndDurationTip() {
        String fileSize = ShareFileUtil.getFileSizeText(new File(sourcePath).length());
        return String.format(getResources().getString(R.string.chat_external_share_voice_file_size_and_duration_tip),
                ShareFileUtil.formatDuration(audioDuration), fileSize);
    }

    public String getFileName() {
        return ShareFileUtil.getFileName(sourcePath);
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(shareDialog);
    }

    @Override
    public void onLoadDataSuccess(List<ChatDialogInfo> dialogList) {
        LogUtil.d(TAG, "onLoadDataSuccess:" + dialogList.size());
        for (ChatDialogInfo info : dialogList) {
            HomeChatDialogEntity entity = new HomeChatDialogEntity();
            entity.setId(info.getId());
            entity.setDialogId(info.getDialogId());
            entity.setChatType(info.getChatType());
            entity.setDialogName(info.getDialogName());
            entity.setDialogHeadPath(info.getDialogHeadPath());
            entity.setWatchIds(info.getWatchIds());
            entity.setListWatchInfos(JsonUtil.toCollection(info.getWatchIds(), List.class, ChatDialogListWatchInfo.class));
            entity.setSortIndex(info.getSortIndex());
            entity.setUpdateTime(info.getUpdateTime());
            this.dialogList.add(entity);
        }
    }

    @Override
    public void showEmptyState() {
        LogUtil.d(TAG, "onLoadDataFail");
    }

    @Override
    public void hideEmptyState() {
        finish();
    }

    @Override
    public void showErrorState() {
        LogUtil.e(TAG, "share voice ，超过最大允许发送的音频时长");
        showVoiceTooLongDialog();
    }

    /**
     * 分享外部音频文件太长，弹出提示对话框
     */
    private void showVoiceTooLongDialog() {
        final String cancel = getResources().getString(R.string.i_known);
        // The app name fills the placeholder in the message and also serves as the dialog title.
        String message = String.format(Locale.getDefault(),
                getString(R.string.not_allow_share_external_long_voice_tip),
                AppFunSupportUtil.getAppName(this));
        SingleBtnConfirmBean processSingleBtnBean = new SingleBtnConfirmBean
                (AppFunSupportUtil.getAppName(this),message, cancel);
        processSingleBtnBean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View button) {
                // The single button only closes the dialog; the page stays open for another
                // choice.
                DialogUtil.dismissDialog(dialog);
            }
        });
        Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(ChatExternalShareVoiceActivity.this,
                processSingleBtnBean, false);
        DialogUtil.showDialog(dialog);
    }

    @Override
    public void hideErrorState() {
        // Shows a generic share-failed toast.
        ToastUtil.toastNormal(R.string.share_file_is_fail_tip, 1);
    }

    @Override
    public void refreshDialogList() {
        // Tells the user the file to share no longer exists.
        ToastUtil.toastNormal(R.string.voice_file_is_not_exist_tip, 1);
    }

    @Override
    public String getAudioSourcePath() {
        return sourcePath;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
