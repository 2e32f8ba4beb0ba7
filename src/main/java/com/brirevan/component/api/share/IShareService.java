/*
 * Contract for a sharing component. The shareFileByIntent overloads accept a ready File or a
 * Single that produces one, with or without a MIME type, and every share call returns a Single
 * emitting the chosen platform. The remaining methods set up configuration and a client, and save
 * or read ShareInfo keyed by entry type and action.
 */
package com.brirevan.component.api.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.component.api.share.bean.ShareInfo;

import java.io.File;

import rx.Single;

public interface IShareService {

    Single<SHARE_MEDIA> shareFileByIntent(Activity activity, File file);

    Single<SHARE_MEDIA> shareFileByIntent(Activity activity, File file, String mimeType);

    Single<SHARE_MEDIA> shareFileByIntent(Activity activity, Single<File> source);

    Single<SHARE_MEDIA> shareFileByIntent(Activity activity, Single<File> source, String mimeType);

    Single<SHARE_MEDIA> shareFileUriByIntent(Activity activity, Single<Uri> source, String mimeType);

    Single<SHARE_MEDIA> shareTextByIntent(Activity activity, String text);

    void initShareConfig(Context applicationContext);

    ShareClient initShareClient(Activity activity);

    boolean saveUmengShareInfo(Context mContext, ShareInfo shareInfo, String shareEntryType, String shareAction);

    ShareInfo getUmengShareInfo(Context mContext, String shareEntryType, String shareAction);

}
