/*
 * Wraps Umeng social sharing for one Activity: it loads share content, builds ShareAction objects,
 * shows a platform board and reports results. initDefaultShareData first asks the ShareInfoStore
 * for a cached ShareInfo by key and model. On a miss it fetches from the server, downloads a zip
 * named by the picture URL, unzips it into a per-model folder and decodes the image into bytes. It
 * then converts the result to ShareInfo and saves it. The show and share methods read the shared
 * fields shareInfo, shareAction and mShareListener. ShareListener relays Umeng callbacks to
 * OnShareResultListener and records share analytics.
 */
package com.brirevan.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.component.api.share.callback.OnShareResultListener;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.share.analytics.ShareEventTracker;
import com.brirevan.share.bean.ShareBoardBean;
import com.brirevan.share.bean.UmengShareInfoWithModel;
import com.brirevan.share.shareboard.dialog.ShareBoardDialog;
import com.brirevan.share.shareboard.listener.OnShareClickListener;
import com.brirevan.share.store.ShareInfoStore;
import com.brirevan.share.store.impl.ShareInfoStoreImpl;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description :
 * 友盟社会化分享工具：调用initDefaultShareData()向服务器请求分享数据，
 * 返回不为null时下载并解压分享图片，替换默认的分享内容。
 */
public class UmengSocialUtil {
	/**
	 * Log tag shared by the outer class, the anonymous subscribers and ShareListener.
	 */
	private static final String TAG = "UmengSocialUtil";

	/**
	 * Built by prepareShareAction or the prepareXxxAction methods and consumed by the board click
	 * listener and the permission flow; null until one of the show methods runs.
	 */
	private ShareAction shareAction;
	/**
	 * 用于存储分享基本参数
	 */
	private ShareInfo shareInfo;
	/**
	 * 设置分享友盟回调接口
	 */
	private UMShareListener mShareListener;
	/**
	 * 分享结果回调
	 */
	private OnShareResultListener shareResultListener;

	/**
	 * Held strongly for the lifetime of this object and used for every dialog, toast, resource
	 * lookup and ShareAction.
	 */
	private Activity activity;

	/**
	 * Evaluated once at class load; holds the downloaded zips and, under one subfolder per model
	 * name, their unzipped images.
	 */
	private static final String shareCacheDir = PhoneFolderManager.getQiNiuDownloadDir()
			+ "app_share";

	/**
	 * Caches ShareInfo per share key and model and fetches it from the server when no cached entry
	 * exists.
	 */
	private ShareInfoStore shareDataManager;

	/**
	 * The store is created here with the same activity, so every instance has its own store.
	 */
	public UmengSocialUtil(Activity activity) {
		LogUtil.i(TAG, "create UmengSocialUtil");
		this.activity = activity;
		this.shareDataManager = new ShareInfoStoreImpl(this.activity);
	}

	/**
	 * Receives success, cancel and failure callbacks from ShareListener and from the board's
	 * dismiss listener; may stay null.
	 */
	public void setShareSuccessListener(OnShareResultListener listener) {
		this.shareResultListener = listener;
	}

	/**
	 * 当使用的activity name名字和要在大数据显示的名字不同时，使用
	 */
	private String bigDataFunctionName;

	/**
	 * When set and non-empty, this name replaces the activity's simple class name as the function
	 * name sent to ShareEventTracker.
	 */
	public void setBigDataFunctionName(String bigDataFunctionName) {
		this.bigDataFunctionName = bigDataFunctionName;
	}

	/**
	 * 初始化分享界面的各项数据
	 * @param innerModel 产品型号
	 */
	public void initDefaultShareData(final String shareKey, final String innerModel) {

		// A cache hit returns at once with no network call. On a miss, shareInfo stays unchanged
		// until the asynchronous download and unzip finish, so showing the board before then uses
		// the locally built default.
		LogUtil.i(TAG, "innerModel: "+innerModel);

		ShareInfo shareInfo = shareDataManager.getShareInfo(shareKey, innerModel);
		if (shareInfo != null) {
			this.shareInfo = shareInfo;
			LogUtil.i(TAG, "本地已有对应innerModel的分享数据，不再重复请求");
			return;
		}

		// The subscriber casts the result to UmengShareInfoWithModel; innerModel is passed on as
		// the folder and file name for the unzipped image.
		shareDataManager.fetchShareInfo(innerModel).subscribe(new HttpSubscriber()
		{

			@Override
			public void onNext(Object o) {
				UmengShareInfoWithModel umengShareInfo = (UmengShareInfoWithModel) o;
				handleModel(umengShareInfo);
			}

			public void handleModel(UmengShareInfoWithModel umengShareInfo) {
				if (umengShareInfo == null) {
					LogUtil.w(TAG, "umengShareInfo 为空");
					return;
				}
				downloadAndUnzipShareImage(umengShareInfo, innerModel, shareKey);
			}

			@Override
			public void onHttpError(HttpBusinessException businessException, CodeWapper codeWapper) {
				// Errors are only logged; shareInfo keeps whatever value it already had.
				LogUtil.w(TAG, activity.getString(R.string.about_get_share_info_fail) + ",error code:" + codeWapper);
				LogUtil.i(TAG, "umengShareInfo:" + UmengSocialUtil.this.shareInfo);
			}
		});
	}

	/**
	 * 显示分享板
	 */
	public void showDefaultShareBoard() {

		// A null shareInfo is not an error here; prepareShareAction builds a default from
		// resources.
		if (shareInfo == null) {
			LogUtil.d(TAG, "分享数据未加载成功，使用默认分享图");
		}
		// Created before prepareShareAction because the action captures the listener's current
		// value; reversing the order would attach the previous listener or null.
		mShareListener = new ShareListener(activity);
		prepareShareAction();

		ArrayList<ShareBoardBean> shareBoardBeans = new ArrayList<>(5);
		shareBoardBeans.add(new ShareBoardBean(SHARE_MEDIA.WEIXIN, R.drawable.ic_share_weixin, R.string.umeng_socialize_text_weixin_key));
		shareBoardBeans.add(new ShareBoardBean(SHARE_MEDIA.WEIXIN_CIRCLE, R.drawable.ic_share_pengyouquan, R.string.share_pengyouquan));
		shareBoardBeans.add(new ShareBoardBean(SHARE_MEDIA.QQ, R.drawable.ic_share_qq, R.string.umeng_socialize_text_qq_key));
		shareBoardBeans.add(new ShareBoardBean(SHARE_MEDIA.QZONE, R.drawable.ic_share_qzone, R.string.umeng_socialize_text_qq_zone_key));

		// Only this board registers the dismiss listener, so dismissing it reports a cancel with a
		// null platform.
		new ShareBoardDialog.Builder(activity)
				.setTitleRes(R.string.about_share_to)
				.setData(shareBoardBeans)
				.setOnDismissListener(shareBoardDismissListener)
				.setOnShareClickListener(shareBoardClickListener)
				.create().show();
	}

	/**
	 * 服务器获取图片分享的社会化分享面板
	 */
	public void showImageSocialSharePane(byte[] imgBytes) {
		// Null bytes show the generic failure toast and no board is shown.
		if (imgBytes == null) {
			ToastUtil.toastNormal(R.string.about_get_share_info_fail, Toast.LENGTH_SHORT);
			return;
		}
		mShareListener = new ShareListener(activity);
		// Each prepare method replaces shareAction, so afterwards the field holds the
		// Sina-configured action. The click listener then calls setPlatform with the tapped
		// platform before sharing.
		prepareImageShareActions(imgBytes);

		ArrayList<ShareBoardBean> shareBoardBeans = new ArrayList<>(4);
		shareBoardBeans.add(new ShareBoardBean(SHARE_MEDIA.WEIXIN, R.drawable.ic_share_weixin, R.string.umeng_socialize_text_weixin_key));
		shareBoardBeans.add(new ShareBoardBean(SHARE_MEDIA.WEIXIN_CIRCLE, R.drawable.ic_share_pengyouquan, R.string.share_pengyouquan));
		shareBoardBeans.add(new ShareBoardBean(SHARE_MEDIA.QQ, R.drawable.ic_share_qq, R.string.umeng_socialize_text_qq_key));

		new ShareBoardDialog.Builder(activity)
				.setTitleRes(R.string.about_share_to)
				.setData(shareBoardBeans)
				.setOnShareClickListener(shareBoardClickListener)
				.create().show();
	}

	/**
	 * 设置分享数据
	 * @param shareInfo
	 */
	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	/**
	 * 合并新传入的shareInfo，与已有的shareInfo
	 * @param newShareInfo
	 */
	public void mergeShareInfo(ShareInfo newShareInfo) {
		// Keeps the old image when the new info lacks one. For example, old imgUrl "a.png" and new
		// empty imgUrl means the merged info keeps "a.png". newShareInfo must not be null.
		if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getImgUrl()) && TextUtils.isEmpty(newShareInfo.getImgUrl())) {
			newShareInfo.setImgUrl(shareInfo.getImgUrl());
		}
		if (shareInfo != null && shareInfo.getImgBytes() != null && newShareInfo.getImgBytes() == null) {
			newShareInfo.setImgBytes(shareInfo.getImgBytes());
		}
		this.shareInfo = newShareInfo;
	}

	/**
	 * 直接分享图片，不弹出分享板
	 * @param ordinal SHARE_MEDIA
	 */
	public void shareImageByMedia(int ordinal) {
		// Shares immediately with a fresh ShareAction and leaves the shareAction field untouched.
		if (shareInfo == null) {
			ToastUtil.toastNormal(R.string.about_get_share_info_fail, Toast.LENGTH_SHORT);
			return;
		}
		mShareListener = new ShareListener(activity);
		UMImage image = new UMImage(activity, shareInfo.getImgBytes());
		image.setThumb(new UMImage(activity, shareInfo.getImgBytes()));
		// Dispatch compares raw ordinals. QQ and WEIXIN share the image bytes and SMS shares the
		// text content; any other ordinal is only logged.
		if (ordinal == SHARE_MEDIA.QQ.ordinal()) {
			new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener).share();
		} else if (ordinal == SHARE_MEDIA.WEIXIN.ordinal()) {
			new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener).share();
		} else if (ordinal == SHARE_MEDIA.SMS.ordinal()) {
			new ShareAction(activity).withText(shareInfo.getContent()).setPlatform(SHARE_MEDIA.SMS).setCallback(mShareListener).share();
		} else {
			LogUtil.i(TAG, "other share_media-->>" + ordinal);
		}
	}

	private void shareToPlatform(final SHARE_MEDIA shareMedia) {
		// Only the QQ click path goes through this check. Without storage permission, a dialog
		// explains the need, and its right button starts the actual request.
		if (!PermissionUtil.checkExternalStoragePermission(activity)) {
			String appName = AppFunSupportUtil.getAppName(activity);
			String title = String.format(activity.getString(R.string.compliance_SD_permission_tips_of_qq_share), appName);
			String purpose = activity.getString(R.string.compliance_SD_permission_content_of_qq_share);
			DoubleBtnConfirmBean.OnClickListener clickListener = new DoubleBtnConfirmBean.OnClickListener() {
				@Override
				public void onLeftClick(Dialog dialog, View view) {
					DialogUtil.dismissDialog(dialog);
				}
				@Override
				public void onRightClick(Dialog dialog, View view) {
					// The share after the grant is posted to the UI thread, and the dialog is
					// dismissed right after posting.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							shareAfterPermission(shareMedia);
						}
					});
					DialogUtil.dismissDialog(dialog);
				}
			};
			Dialog permissionDialog = PermissionDialog.getPermissionRequestPurposeDialog(activity, title, purpose, clickListener);
			DialogUtil.showDialog(permissionDialog);
		} else {
			// Permission is already held, so the prepared action is sent to the chosen platform at
			// once.
			shareAction.setPlatform(shareMedia).setCallback(mShareListener).share();
		}
	}

	private DialogInterface.OnDismissListener shareBoardDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// Fires on any dismissal of the default board, with a null platform and an empty share
			// way.
			if(shareResultListener!=null){
				shareResultListener.onShareCancel(null,"");
			}
		}
	};
	/**
	 * 分享平台点击事件
	 */
	private OnShareClickListener shareBoardClickListener = new OnShareClickListener() {
		@Override
		public void onShareClick(SHARE_MEDIA shareMedia) {
			// shareAction is null only if no show method has prepared one, so a click then shows
			// the failure toast.
			if (shareAction == null) {
				ToastUtil.toastNormal(R.string.about_get_share_info_fail, Toast.LENGTH_SHORT);
				return;
			}
			LogUtil.i(TAG, "点击的分享类型为：" + shareMedia);
			// The platform is matched by its enum name; only QQ is routed through the
			// storage-permission flow.
			if (shareMedia.toString().equals("QQ")) {
				shareToPlatform(shareMedia);
			} else {
				shareAction.setPlatform(shareMedia).setCallback(mShareListener).share();
			}
		}
	};

	/**
	 * 在授权后，进行分享
	 * @param shareMedia
	 */
	private void shareAfterPermission(final SHARE_MEDIA shareMedia) {
		// The result is observed on the main thread. The real permission state is checked again
		// instead of relying on the emitted Boolean, so a denial shows the refusal dialog.
		PermissionUtil.requestExternalStoragePermission(activity)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<Boolean>() {
					@Override
					public void onError(Throwable e) {
						LogUtil.e(TAG,"获取权限出错",e);
					}

					@Override
					public void onNext(Boolean aBoolean) {
						if (PermissionUtil.checkExternalStoragePermission(activity)) {
							shareAction.setPlatform(shareMedia).setCallback(mShareListener).share();
						} else {
							LogUtil.w(TAG, "没有文件存储权限");
							Dialog refusePermissionDialog  = PermissionDialog.getPermissionDialog(activity, ResUtil.getString(activity,R.string.compliance_SD_permission_refuse_of_qq_share));
							DialogUtil.showDialog(refusePermissionDialog );
						}
					}
				});
	}

	/**
	 * 下载网络分享数据并解压
	 * @param shareInfoWithModel
	 * @param fileSaveName
	 */
	private void downloadAndUnzipShareImage(final UmengShareInfoWithModel shareInfoWithModel, final String fileSaveName, final String shareKey) {
		// pictureUrl must be non-null and contain '/', otherwise the substring call throws before
		// any download starts.
		if (shareInfoWithModel == null) {
			LogUtil.w(TAG, "infoWithModel 为null");
			return;
		}
		if (!new File(shareCacheDir).exists()) {
			FileUtils.createOrExistsDir(shareCacheDir);
		}
		String pictureUrl = shareInfoWithModel.getPictureUrl();
		// The name keeps its leading slash: a URL ending in "/x/pic.zip" gives "/pic.zip".
		// java.io.File collapses the doubled separator when the path is built later.
		final String fileName = pictureUrl.substring(pictureUrl.lastIndexOf("/"));

		ICloudApi.downLoadForFile(activity.getApplicationContext(), shareInfoWithModel.getPictureUrl(),
				shareCacheDir, fileName, new OnDownLoadListener() {

					@Override
					public void onProgress(long length, long fileSize) {
						// Completion is detected when the reported length equals the file size;
						// the unzip and cache update run inside that progress callback.
						if(length == fileSize){
							LogUtil.i(TAG, "下载完成了" + fileName);
							String zipFile = shareCacheDir + File.separator + fileName;
							File file2Unzip = new File(zipFile);
							LogUtil.i(TAG, "file:"+file2Unzip.getAbsolutePath());
							if (file2Unzip.exists()) {
								try {
									unzipFile(file2Unzip.getAbsolutePath(), shareCacheDir, fileSaveName);
									LogUtil.i(TAG, "解压app分享图片成功 : " + fileName);
									Bitmap bitmap = BitmapFactory.decodeFile(shareCacheDir + File.separator + fileSaveName + File.separator + 
														"app_share_" + fileSaveName + "@2x");
									// The URL is cleared so the converted ShareInfo carries only
									// bytes; prepareShareAction checks imgUrl first and would
									// otherwise load the remote zip URL as the thumbnail.
									shareInfoWithModel.setPictureUrl(null);
									shareInfoWithModel.setImgBytes(bitmap2Bytes(bitmap));
									shareInfo = toShareInfo(shareInfoWithModel);
									//数据保存到本地缓存
									shareDataManager.saveShareInfo(shareInfo, shareKey, fileSaveName);
								} catch (Exception e) {
									LogUtil.w(TAG, "解压app分享图片失败:" + fileName+" 原因 : "+e);
								}
							} else {
								LogUtil.w(TAG, "待解压的文件不存在");
							}
						}
					}

					@Override
					public void onError(int resultCode, String msg) {

					}

					@Override
					public void onFinish(byte[] data) {

					}
				});
	}

	/**
	 * 准备默认的网页分享内容
	 */
	private void prepareShareAction() {
		// Falls back to a locally built default and stores it in shareInfo, so later calls reuse
		// it.
		if (shareInfo == null) {
			shareInfo = createDefaultShareInfo(activity);
			LogUtil.w("setShareContent umengShareInfo==null use local default data");
		}
		UMImage image;
		// The thumbnail is chosen in a fixed order: remote URL first, then image bytes, then the
		// bundled drawable.
		if (shareInfo.getImgUrl() != null) {
			LogUtil.i(TAG, "获取url");
			image = new UMImage(activity, shareInfo.getImgUrl());
		} else if (shareInfo.getImgBytes() != null) {
			LogUtil.i(TAG, "获取图片byte");
			image = new UMImage(activity, shareInfo.getImgBytes());
		} else {
			LogUtil.i(TAG, "使用本地图片");
			image = new UMImage(activity, R.drawable.ic_y03);
		}
		
		UMWeb web = new UMWeb(shareInfo.getShareUrl());
		web.setTitle(shareInfo.getTitle());
		web.setDescription(shareInfo.getContent());
		web.setThumb(image);
		// The platform is left unset here; the click listener or the permission flow sets it just
		// before share().
		shareAction = new ShareAction(activity).withMedia(web).setCallback(mShareListener);
	}

	/**
	 * A null input yields an empty ShareInfo instead of null; all fields are otherwise copied one
	 * to one.
	 */
	private ShareInfo toShareInfo(UmengShareInfoWithModel shareInfoWithModel) {
		ShareInfo shareInfo = new ShareInfo();
		if(shareInfoWithModel == null) {
			LogUtil.w(TAG, "shareInfoWithModel 为 null");
			return shareInfo;
		}

		shareInfo.setImgUrl(shareInfoWithModel.getPictureUrl());
		shareInfo.setImgBytes(shareInfoWithModel.getImgBytes());
		shareInfo.setShareUrl(shareInfoWithModel.getWebSiteUrl());
		shareInfo.setTitle(shareInfoWithModel.getTitle());
		shareInfo.setAppShareVersion(shareInfoWithModel.getAppShareVersion());
 		shareInfo.setContent(shareInfoWithModel.getContent());
		return shareInfo;
	}


	/**
	 * Bitmap转byte格式
	 *
	 * @param bitmap
	 * @return
	 */
	private byte[] bitmap2Bytes(Bitmap bitmap) {
		// Encodes as PNG, which is lossless, so the quality value 100 has no effect; a null bitmap
		// throws.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 解压缩功能. 将zipFile文件解压到folderPath目录下.
	 */
	private static void unzipFile(String zipFile,
								  String folderPath,
								  String fileSaveName) throws Exception {
		// Every file entry is written flat into folderPath/fileSaveName with its extension
		// removed; directory entries only ensure that folder exists.
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry zipEntry;
		String szName = "";

		// getNextEntry positions the stream at the next entry, and read then returns -1 at that
		// entry's end, which ends the copy loop below.
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();

			LogUtil.i(TAG, "1 szName:" + szName);
			//文件夹
			if (zipEntry.isDirectory()) {
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(folderPath + File.separator + fileSaveName);
				folder.mkdirs();
			} else {

				File directory = new File(folderPath + File.separator + fileSaveName);
				if (!directory.exists()) {
					directory.mkdirs();
				}

				LogUtil.i(TAG, "2 szName:" + szName);
				// An entry name without a '.' makes lastIndexOf return -1 and this substring
				// throw, which aborts the whole unzip.
				szName = szName.substring(0, szName.lastIndexOf("."));
				szName = fileSaveName + File.separator + szName;
				LogUtil.i(TAG, "3 szName:" + szName);
				//创建文件
				File file = new File(folderPath + File.separator + szName);
				LogUtil.i(TAG, "file path : " + file.getAbsolutePath());
				String directoryPath = directory.getCanonicalPath() + File.separator;
				// Canonical paths resolve "..", so an entry such as "../../x.png" lands outside
				// the target folder; the stream is closed and extraction stops with an
				// IOException.
				if (!file.getCanonicalPath().startsWith(directoryPath)) {
					inZip.close();
					throw new IOException("zip entry outside target dir: " + zipEntry.getName());
				}
				file.createNewFile();
				//写入文件
				FileOutputStream out = new FileOutputStream(file);
				int len;
				// Copies the current entry in 1024-byte chunks until its end.
				byte[] buffer = new byte[1024];
				while ((len = inZip.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}

		inZip.close();
	}

	/**
	 * Inner class, so it reads shareResultListener and bigDataFunctionName at callback time, not
	 * at construction.
	 */
	private class ShareListener implements UMShareListener {
		private WeakReference<Activity> activityRef;

		private ShareListener(Activity activity) {
			LogUtil.i(TAG, "分享activity:" + activity.getLocalClassName());
			// A weak reference lets the activity be collected while Umeng still holds this
			// callback; the analytics step is skipped once it is gone.
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {
			LogUtil.i(TAG, "onStart:" + share_media);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtil.i(TAG, "onResult" + " platform:" + platform);
			// A null platform still counts as success, reported with a null platform and a null
			// share way, and no analytics are recorded.
			if (platform == null) {
				LogUtil.w(TAG, "platform is null");
				if(shareResultListener != null){
					shareResultListener.onShareSuccess(null,null);
				}
				return;
			}

			String shareWay = getShareWay(platform.ordinal());

			LogUtil.i(TAG, "onResult" + " platform: " + platform + ", shareWay: " + shareWay);

			if (shareResultListener != null) {
				shareResultListener.onShareSuccess(platform,shareWay);
			}

			//大数据 记录分享
			if (activityRef != null && activityRef.get() != null) {
				String localClassName = activityRef.get().getLocalClassName();
				if(TextUtils.isEmpty(localClassName)){
					LogUtil.i(TAG, "localClassName:" + localClassName);
					return;
				}
				String functionName = activityRef.get().getLocalClassName();
				LogUtil.i(TAG, "functionName:" + functionName);
				if(TextUtils.isEmpty(functionName)){
					return;
				}
				// The local class name is split on literal dots (the regex needs escaping). For
				// example, "ui.about.AboutActivity" gives the simple name "AboutActivity".
				String[] names = functionName.split("\\.");
				if (names.length > 0) {
					LogUtil.i(TAG, "names.length:" + names.length);
					String simpleName = names[names.length - 1];
					LogUtil.i(TAG, "functionName:" + simpleName);
					//如果没有设置bigDataFunctionName的情况下
					String functionNameInBigData = simpleName;
					if (!TextUtils.isEmpty(bigDataFunctionName)) {
						functionNameInBigData = bigDataFunctionName;
					}
					// The simple class name is always passed, and bigDataFunctionName replaces
					// only the function-name argument when it is set.
					ShareEventTracker.recordShare(activity, simpleName, shareWay, functionNameInBigData);
				} else {
					return;
				}
			} else {
				return;
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable throwable) {
			LogUtil.w(TAG, "onError," + " platform: " + platform);
			// A failure with a null throwable is only logged; no listener or toast is involved.
			if (throwable == null) {
				LogUtil.w(TAG, "throwable is null");
				return;
			}
			String shareWay = getShareWay(platform.ordinal());
			// A listener that returns true consumes the failure and suppresses the default
			// handling below.
			if (shareResultListener != null && shareResultListener.onShareFailure(platform, shareWay)) {
				return;
			}
			LogUtil.d(TAG, "shareWay:" + shareWay);
			// A Sina failure while offline shows the network toast; every other failure goes to
			// UmengShareFailedControl with parsed failure text.
			if ("share_sina".equals(shareWay) && !NetworkUtil.isConnectToNet(activity)) {
				ToastUtil.toastNormal(R.string.share_net_fail, Toast.LENGTH_LONG);
			}else{
				UmengShareFailedControl.handleShareFailure(activity, platform, UmengTextController.parseShareFailureInfo(activity, throwable));
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			LogUtil.i(TAG, "onCancel:" + platform);
			if (shareResultListener != null) {
				// The share way is computed only when a listener is registered to receive it.
				String shareWay = getShareWay(platform.ordinal());
				shareResultListener.onShareCancel(platform, shareWay);
			}
		}
	}

	/**
	 * 生成一个默认的 ShareInfo
	 *
	 * @param activity
	 * @return
	 */
	private ShareInfo createDefaultShareInfo(Context activity) {
		ShareInfo info = new ShareInfo();
		Resources resources = activity.getApplicationContext().getResources();
		// Title and content are resource strings formatted with the app's display name; the image
		// is the same drawable used as the last-resort thumbnail.
		info.setTitle(ResUtil.getString(activity, R.string.talent_phone_watch, activity.getResources().getString(AppFunSupportUtil.getAppNameId())));
		info.setContent(ResUtil.getString(activity, R.string.talent_phone_watch_info, activity.getResources().getString(AppFunSupportUtil.getAppNameId())));
		info.setShareUrl("http://static.share.example/watch/public/activity/share/share.html");
		info.setImgBytes(bitmap2Bytes(BitmapFactory.decodeResource(resources, R.drawable.ic_y03)));
		return info;
	}

	/**
	 * Maps a platform ordinal to the share-way key used in callbacks and analytics. Platforms
	 * outside these six map to an empty string, which never equals "share_sina".
	 */
	private String getShareWay(int platFormIndex) {
		return platFormIndex == SHARE_MEDIA.QQ.ordinal() ? "share_qq" :
				platFormIndex == SHARE_MEDIA.WEIXIN.ordinal() ? "share_weixin" :
						platFormIndex == SHARE_MEDIA.WEIXIN_CIRCLE.ordinal() ? "share_weixincircle" :
								platFormIndex == SHARE_MEDIA.QZONE.ordinal() ? "share_qzone" :
									platFormIndex == SHARE_MEDIA.SINA.ordinal() ? "share_sina" :
										platFormIndex == SHARE_MEDIA.SMS.ordinal() ? "share_sms" : "";
	}

	/**
	 * 分享服务器获取的图片
	 * 针对不同平台 设置不同的分享内容
	 */

	private void prepareImageShareActions(byte[] bytes) {
		// Called in this order, the Sina action is built last and is the one left in shareAction.
		prepareWeixinAction(bytes);
		prepareWeixinCircleAction(bytes);
		prepareQzoneAction(bytes);
		prepareQqAction(bytes);
		prepareSinaAction(bytes);
	}

	private void prepareWeixinAction(byte[] bytes) {
		UMImage image = new UMImage(activity, bytes);
		UMWeb web = new UMWeb("");
		web.setTitle("");
		web.setDescription("");
		web.setThumb(image);
		// Shares the raw image, not the web object, and pre-sets WEIXIN, although the click
		// listener overrides the platform.
		shareAction = new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener);
	}

	private void prepareWeixinCircleAction(byte[] bytes) {
		UMImage image = new UMImage(activity, bytes);
		UMWeb web = new UMWeb("");
		web.setTitle("");
		web.setDescription("");
		web.setThumb(image);
		shareAction = new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mShareListener);
	}

	private void prepareQzoneAction(byte[] bytes) {
		UMImage image = new UMImage(activity, bytes);
		UMWeb web = new UMWeb("");
		web.setTitle( "");
		web.setDescription( "");
		web.setThumb(image);
		shareAction = new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.QZONE).setCallback(mShareListener);
	}

	private void prepareQqAction(byte[] bytes) {
		UMImage image = new UMImage(activity, bytes);
		UMWeb web = new UMWeb("");
		web.setTitle( "");
		web.setDescription( "");
		web.setThumb(image);
		shareAction = new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener);
	}

	private void prepareSinaAction(byte[] bytes) {
		UMImage image = new UMImage(activity, bytes);
		// Sina gets the plain image with no web wrapper; as the last call it sets the action the
		// image board uses.
		shareAction = new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.SINA).setCallback(mShareListener);
	}

}
