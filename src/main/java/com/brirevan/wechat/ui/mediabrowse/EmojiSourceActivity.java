/*
 * Shows one emoji at full size, with its source icon and source name below it. The static start
 * method packs the three strings into the intent and, on API 21 and later, starts the screen with
 * a shared-element transition from the tapped view. onCreate enables content transitions before
 * setting the layout, then init binds the views and reads the extras. initData registers the
 * screen for STOP_MSG_PREVIEW, and onDestroy removes that registration. The event or a tap on the
 * root layout closes the screen, playing the return transition where the platform supports it.
 */
package com.brirevan.wechat.ui.mediabrowse;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.ImageLoader;
import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.observer.ChatEventTypes;
import com.brirevan.wechat.R;

/**
 * EmojiSource-Emoji来源界面
 */

public class EmojiSourceActivity extends BaseActivity implements IChatModuleObserve {

    private static final String TAG = "EmojiSourceActivity";

    /**
     * Intent extra keys written by start and read back in initData; renaming a key on only one
     * side makes the matching extra arrive as null.
     */
    private static final String KEY_EMOJI_URL = "key_emoji_url";

    private static final String KEY_SOURCE_ICON_URL = "key_source_icon_url";

    private static final String KEY_SOURCE_NAME = "key_source_name";

    /**
     * 表情大图
     */
    private SimpleDraweeView sourceImageView;

    private RelativeLayout rootLayout;

    /**
     * 来源
     */
    private SimpleDraweeView sourceIconView;
    private TextView sourceNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added, so it sits ahead of super.onCreate
        // and setContentView; calling it later makes the window throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_source);
        init();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the registration at the end of initData. When initData finished early because
        // there was no intent, nothing was registered here.
        ChatModuleObserverManager.getInstance().unregisterObserver(this, ChatEventTypes.STOP_MSG_PREVIEW);
    }

    @Override
    protected void releaseDialogs() {

    }

    @Override
    public void onEventDispense(Object val, int eventCode) {
        // Only STOP_MSG_PREVIEW closes the screen; every other event code is just logged and
        // ignored.
        switch (eventCode) {
            // 消息撤回
            case ChatEventTypes.STOP_MSG_PREVIEW:
                LogUtil.d(TAG, "收到消息撤回请求，退出 Emoji 查看界面");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            default:
                LogUtil.d(TAG, "不处理的消息类型：" + eventCode);
        }
    }

    /**
     * 启动Emoji来源详情
     *
     * @param activity       用户触发的Activity
     * @param emojiUrl       表情大图资源
     * @param sourceIconUrl  来源图标
     * @param sourceName     来源名称
     * @param imageView      表情图像
     */
    public static void start(Activity activity, String emojiUrl, String sourceIconUrl, String sourceName, View imageView) {
        Intent intent = new Intent(activity, EmojiSourceActivity.class);
        intent.putExtra(KEY_EMOJI_URL, emojiUrl);
        intent.putExtra(KEY_SOURCE_ICON_URL, sourceIconUrl);
        intent.putExtra(KEY_SOURCE_NAME, sourceName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName;
            // A view with no transition name yields null, which is replaced by an empty string.
            // The receiving screen names its image after emojiUrl, so the views pair up in the
            // animation only when the caller gave imageView that same name.
            String imageViewName = imageView.getTransitionName();
            if (imageViewName == null) {
                transitionName = "";
            } else {
                transitionName = imageViewName;
            }
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, imageView, transitionName);
            activity.startActivity(intent, activityOptions.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        sourceImageView = (SimpleDraweeView) findViewById(R.id.sdv_source_emoji);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_emoji_source_root);
        sourceIconView = (SimpleDraweeView) findViewById(R.id.sdv_emoji_source_icon);
        sourceNameView = (TextView) findViewById(R.id.tv_emoji_source_name);
    }

    private void initData() {
        Intent activityIntent = getIntent();
        // Without an intent the screen closes at once, before the click listener and the observer
        // registration are set up.
        if (activityIntent == null) {
            finish();
            return;
        }

        String emojiUrl = activityIntent.getStringExtra(KEY_EMOJI_URL);
        String sourceIconUrl = activityIntent.getStringExtra(KEY_SOURCE_ICON_URL);
        String sourceName = activityIntent.getStringExtra(KEY_SOURCE_NAME);
        LogUtil.d(TAG, String.format("emojiUrl:%s sourceIconUrl:%s sourceName:%s", emojiUrl, sourceIconUrl, sourceName));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the emoji URL as the shared-element name so it can match the view that start
            // passed in.
            sourceImageView.setTransitionName(emojiUrl);
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });
        // The emoji URL is loaded without an emptiness check, while an empty icon URL or name
        // leaves its view as the layout defines it.
        ImageLoader.loadNetImage(emojiUrl, sourceImageView);
        if (!TextUtils.isEmpty(sourceIconUrl)) {
            ImageLoader.loadNetImage(sourceIconUrl, sourceIconView);
        }
        if (!TextUtils.isEmpty(sourceName)) {
            String sourcePrefix = getString(R.string.emoji_source_tip_prefix);
            // Joins the localized prefix and the name with no separator; prefix P and name "Foo"
            // give "PFoo".
            sourceNameView.setText(String.format("%s%s", sourcePrefix, sourceName));
        }

        ChatModuleObserverManager.getInstance().registerObserver(this, ChatEventTypes.STOP_MSG_PREVIEW);
    }

}
