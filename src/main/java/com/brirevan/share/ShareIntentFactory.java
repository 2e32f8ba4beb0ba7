/*
 * Builds ACTION_SEND intents aimed at specific activities of share apps, and each constant pairs
 * an optional target component with a Umeng SHARE_MEDIA value. Callers pick a constant directly or
 * through findByShareMedia, then ask for a text, File or Uri intent. Every builder starts from the
 * private createIntent(), adds extras and a MIME type, and returns null unless the package manager
 * finds an activity to handle the intent. A File is turned into a content Uri through a
 * FileProvider whose authority is the app's package name plus ".fileprovider".
 */
package com.brirevan.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：获取第三方分享/调起的 Intent
 */
public enum ShareIntentFactory {
    /**
     * 未明确指定由系统选择跳转到哪个应用
     */
    UNSPECIFIED(null, null, null),
    /**
     * 跳转到 QQ
     */
    QQ("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", SHARE_MEDIA.QQ),
    /**
     * 跳转到 QQ 空间
     */
    QZONE("com.tencent.mobileqq", "com.tencent.mobileqq.cooperation.qlink.QlinkShareJumpActivity",
            SHARE_MEDIA.QZONE),
    /**
     * 跳转到微信
     */
    WE_CHAT("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", SHARE_MEDIA.WEIXIN),
    /**
     * 跳转到微信朋友圈
     */
    WE_CHAT_TIME_LINE("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI",
            SHARE_MEDIA.WEIXIN_CIRCLE),
    /**
     * 跳转到微博
     */
    WEIBO("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", SHARE_MEDIA.SINA);

    /**
     * The static block below fills this once from every constant, so a lookup by SHARE_MEDIA needs
     * no scan; UNSPECIFIED is stored under a null key, which HashMap allows.
     */
    private static final Map<SHARE_MEDIA, ShareIntentFactory> shareMediaMap = new HashMap<>();

    static {
        for (ShareIntentFactory shareIntentFactory : ShareIntentFactory.values()) {
            shareMediaMap.put(shareIntentFactory.shareMedia, shareIntentFactory);
        }
    }

    private final SHARE_MEDIA shareMedia;
    /**
     * This is null only for UNSPECIFIED, because that constant alone passes null names, and it
     * leaves the choice of target app to the system.
     */
    private final ComponentName component;

    @Nullable
    public ComponentName getComponent() {
        return component;
    }

    ShareIntentFactory(@Nullable String packageName, @Nullable String className, SHARE_MEDIA shareMedia) {
        if (packageName != null && className != null) {
            component = new ComponentName(packageName, className);
        } else {
            component = null;
        }
        this.shareMedia = shareMedia;
    }

    /**
     * 判断该分享应用是否可用
     */
    public boolean isAvailable(Context context) {
        Intent intent = new Intent();
        // Only the component is set, so this checks that the target activity is installed and
        // resolvable, not that it accepts shared content.
        intent.setComponent(component);
        return canResolveIntent(context, intent);
    }

    /**
     * @return 用于分享普通文字的 Intent，在该应用中不可用时，返回 null
     */
    @Nullable
    public Intent createIntent(@NonNull Context context, @NonNull String msg) {
        Intent intent = createIntent();
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // The type is set before resolving because share activities are matched on the MIME type
        // as well as the action.
        intent.setType("text/plain");
        if (!canResolveIntent(context, intent)) {
            return null;
        }
        return !canResolveIntent(context, intent) ? null : intent;
    }

    /**
     * 通过 FileProvider 生成文件的 Uri
     *
     * @return 用于分享文件的 Intent，在该应用中不可用时，返回 null
     *
     * @see ShareIntentFactory #createIntent(Context, Uri, String)
     */
    @Nullable
    public Intent createIntent(@NonNull Context context, @NonNull File file) {
        return createIntent(context, file, null);
    }

    /**
     * 通过 FileProvider 生成文件的 Uri
     *
     * @return 用于分享文件的 Intent，在该应用中不可用时，返回 null
     *
     * @see ShareIntentFactory #createIntent(Context, Uri, String)
     */
    @Nullable
    public Intent createIntent(@NonNull Context context, @NonNull File file, @Nullable String mineType) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that provider.
        Uri uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        return createIntent(context, uri, mineType);
    }

    /**
     * 由于内部需要调用 {@link #canResolveIntent(Context, Intent)}，避免出现启动参数不合法导致 Crash 的情况
     * 类似这种不合法的 intent：
     *          Intent mShareIntent = new Intent();
     *          mShareIntent.setAction(Intent.ACTION_SEND);
     *          mShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
     *          mShareIntent.setType("image/jpeg");
     *
     * @param mineType 文件的 mime type， 可以传 null 自行推断，推断失败或者推断出的结果不对时，可以手动传入
     * @return 用于单个文件分享的 intent，在该应用中可用时有值，否则为 null
     */
    @Nullable
    public Intent createIntent(@NonNull Context context, @NonNull Uri uri, @Nullable String mineType) {
        Intent intent = createIntent();
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This grants the receiving app read access to the content Uri; without it, the target
        // cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (mineType == null) {
            // The extension is taken from the Uri text, so ".../photo.jpg" gives "jpg" and then
            // "image/jpeg". If no type is known, mineType stays null.
            String type = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        }
        intent.setType(mineType);

        return !canResolveIntent(context, intent) ? null : intent;
    }

    private Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setComponent(getComponent());
        return intent;
    }

    /**
     * @return 与 shareMedia 对应的 ShareIntentFactory，不支持时抛出 IllegalArgumentException
     */
    public static ShareIntentFactory findByShareMedia(@NonNull SHARE_MEDIA shareMedia) {
        // An unknown media throws an exception instead of returning null.
        ShareIntentFactory intentEnum = shareMediaMap.get(shareMedia);
        if (intentEnum == null) {
            throw new IllegalArgumentException("Unsupported shareMedia: " + shareMedia);
        }
        return intentEnum;
    }

    private static String getFileProviderAuthority(Context context) {
        // getUriForFile needs a provider registered under exactly this authority; for example, the
        // package com.example.app gives com.example.app.fileprovider.
        return context.getApplicationInfo().packageName + ".fileprovider";
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // A missing package manager counts as "cannot resolve".
        if (packageManager == null) {
            return false;
        }
        // Flags of 0 leave out MATCH_DEFAULT_ONLY, so activities without the DEFAULT category also
        // count as handlers.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        return !resolveInfoList.isEmpty();
    }

}
