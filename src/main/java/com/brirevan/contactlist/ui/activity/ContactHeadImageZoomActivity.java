/*
 * Shows a contact's head image full-screen and lets the user replace it with a camera shot or
 * album pick, or reset it to a default icon. The title bar's right button opens an options dialog.
 * Camera and album results come back through onActivityResult, which sends each picked image to
 * startPhotoZoom to launch a crop screen. The cropped bitmap is then written as a PNG to the
 * contact's head image path and an upload is queued on an IO thread. Results arrive later through
 * the registered contact event listener, which dismisses the shared loading dialog and reloads the
 * image from that same path.
 */
package com.brirevan.contactlist.ui.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.ImageCacheUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.ScreenUtil;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventListener;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.contactlist.manager.ContactHeadManager;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.model.api.ContactModel;
import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.contactlist.model.impl.ContactModelImpl;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.file.HeadFileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.IOMonitorManager;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.ButtonListBean;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;

public class ContactHeadImageZoomActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ContactHeadImageZoomActivity";

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * which screen has returned.
     */
    private static final int TAKE_PHOTO = 100;
    private static final int ALBUM = 101;
    private static final int CROP_PHOTO = 102;
    /**
     * Compared against a document Uri's authority in resolveImageUri to choose how the document id
     * is turned into a file path.
     */
    public static final String MEDIA_DOCUMENTS_AUTHORITY ="com.android.providers.media.documents";
    public static final String DOWNLOADS_DOCUMENTS_AUTHORITY="com.android.providers.downloads.documents";

    /**
     * Intent extra key under which the launching caller puts a serializable DbContact; initView
     * reads it without a null check.
     */
    public static final String EXTRA_SELECTED_CONTACT = "param.selected.contact";
    /**
     * Written to customIcon on reset; showHeadOptionsDialog offers reset only when customIcon
     * lacks "default", so after a successful reset the option disappears.
     */
    public static final String DEFAULT_AVATAR_ICON = "default_avatar";


    SimpleDraweeView headImageView;
    TextView titleTextView;
    TextView rightTitleView;
    DbContact selectedContact;

    private ContactModel contactModel;
    /**
     * Uri of the crop cache file handed to the crop screen as SaveUri; once set, onActivityResult
     * reads the crop result from here instead of the returned Intent's data.
     */
    private Uri cropOutputUri;

    private Dialog buttonListDialog;
    private Dialog loadingDialog;
    /**
     * Both are set to the screen width in pixels, so the image is always requested as a square,
     * e.g. 1080 x 1080 on a 1080 px wide screen.
     */
    private int imageWidth;
    private int imageHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_head_image);
        // Subscribes to events 402, 6, 10 and 7; onDestroy must unregister the same list so the
        // listener does not outlive the activity.
        ContactEventObserver.register(contactEventListener, 402, 6, 10, 7);
        headImageView = (SimpleDraweeView) findViewById(R.id.iv_zoom_head_iamge);
        titleTextView = (TextView) findViewById(R.id.tv_titleBar_title);
        rightTitleView = (TextView) findViewById(R.id.tv_titleBarView_right);
        ((ImageView) findViewById(R.id.iv_titleBarView_left)).setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        // initData must run first, because initView reads selectedContact and the image size that
        // initData sets.
        initData();
        initView();
    }

    private void initData() {
        loadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(""), false);
        contactModel = ContactModelImpl.getInstance(this);
        imageWidth = imageHeight = ScreenUtil.getPxWidth(this);
        selectedContact = (DbContact) getIntent().getSerializableExtra(EXTRA_SELECTED_CONTACT);
    }

    private void initView() {
        titleTextView.setText(String.format(getString(R.string.contact_headiamge), selectedContact.getWatchName()));
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.tv_titleBarView_right).setOnClickListener(this);
        // The path is keyed only by contact id, so this is the same file that saveHeadBitmap
        // overwrites and the event listener reloads.
        String headFileName = PhoneFolderManager.getContactHeadImagePath(String.valueOf(selectedContact.getContactId()));
        FrescoUtil.with(headImageView)
                .setHeight(imageHeight)
                .setWidth(imageWidth)
                .setFailureImage(ContextCompat.getDrawable(this, R.drawable.avatar_img_friend_default), ScalingUtils.ScaleType.FOCUS_CROP)
                .load(headFileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactEventObserver.unRegister(contactEventListener, 402, 6, 10, 7);
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(buttonListDialog);
        DialogUtil.dismissDialog(loadingDialog);
    }

    /**
     * Every branch dismisses the loading dialog shown by saveHeadBitmap or resetToDefaultHead, so
     * any of these events ends the spinner.
     */
    private ContactEventListener contactEventListener = new ContactEventListener() {
        @Override
        public void onEventDispense(int event, @Nullable Object object) {
            super.onEventDispense(event, object);

            if (event == 402) {

                DbContact itemBean = (DbContact) object;
                DialogUtil.dismissDialog(loadingDialog);
                // On 402 the image is reloaded only when the event carries a contact with an id;
                // the reload path is built from selectedContact's id, not itemBean's.
                if (itemBean != null && itemBean.getContactId() != null) {

                    String headFileName = PhoneFolderManager.getContactHeadImagePath(String.valueOf(selectedContact.getContactId()));
                    FrescoUtil.with(headImageView).setHeight(imageHeight).setWidth(imageWidth).setFailureImage(ContextCompat.getDrawable(ContactHeadImageZoomActivity.this, R.drawable.avatar_img_friend_default),
                            ScalingUtils.ScaleType.FOCUS_CROP).load(headFileName);
                }

            } else if (event == 10) {
                DialogUtil.dismissDialog(loadingDialog);

            } else if (event == 6) {
                DialogUtil.dismissDialog(loadingDialog);
                DbContact itemBean = (DbContact) object;
                // On 6 the uploaded custom icon is copied into selectedContact, so the next
                // options dialog decides whether to offer reset from the new value.
                if (itemBean != null && selectedContact != null) {
                    selectedContact.setCustomIcon(itemBean.getCustomIcon());
                }
                LogUtil.d(TAG, "头像上传成功");
            } else if (event == 7) {
                DialogUtil.dismissDialog(loadingDialog);

                // On 7 whatever file is at the head path is reloaded with a different failure
                // drawable, and a failure toast is shown.
                String headFileName = PhoneFolderManager.getContactHeadImagePath(String.valueOf(selectedContact.getContactId()));
                FrescoUtil.with(headImageView).setHeight(imageHeight).setWidth(imageWidth).setFailureImage(ContextCompat.getDrawable(ContactHeadImageZoomActivity.this, R.drawable.bab_head_30k),
                        ScalingUtils.ScaleType.FOCUS_CROP).load(headFileName);

                ToastUtil.toastNormal(R.string.contact_head_upload_fail, 0);
            }

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_titleBarView_left) {
            finish();
        } else if (v.getId() == R.id.tv_titleBarView_right) {
            showHeadOptionsDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // TAKE_PHOTO and ALBUM both lead into startPhotoZoom; CROP_PHOTO ends in saveHeadBitmap.
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the fixed photo path passed as EXTRA_OUTPUT in
                    // takePhoto, so the result Intent is not read here.
                    startPhotoZoom(Uri.fromFile(new File(PhoneFolderManager.getContactHeadPhotoPath())));
                } else {
                    LogUtil.e("resultCode=" + resultCode);
                }
                break;

            case ALBUM:
                // ALBUM checks only data, not resultCode; a cancelled pick that returns no Intent
                // is just logged.
                if (data != null) {
                    Uri uri = resolveImageUri(data);
                    startPhotoZoom(uri);
                } else {
                    LogUtil.e("data == null");
                }
                break;

            case CROP_PHOTO:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Returning here has the same effect as break, since nothing runs after the
                // switch.
                if (data == null) {
                    LogUtil.e("data == null");
                    return;
                }
                Uri uri = data.getData();
                Bundle bundle = data.getExtras();

                // Whenever a crop was started, startPhotoZoom has already set cropOutputUri, so it
                // overrides data.getData().
                if (cropOutputUri != null) {
                    uri = cropOutputUri;
                }
                if (bundle == null && uri == null) {
                    return;
                }

                Bitmap bitmap = null;
                Bitmap bitmapBundle = null;
                Bitmap bitmapUri = null;
                if (uri != null) {
                    try {
                        // A failed decode is logged and leaves bitmapUri null, so a bitmap in the
                        // extras can still be used.
                        bitmapUri = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (Exception e) {
                        LogUtil.w("CROP_PHOTO error = " + e.getMessage());
                        bitmapUri = null;
                    }
                    bitmap = bitmapUri;
                }
                if (bundle != null) {
                    bitmapBundle = bundle.getParcelable("data");
                }
                // The bitmap returned in the extras takes precedence over the one read from the uri
                if (bitmapBundle != null) {
                    bitmap = bitmapBundle;
                }

                // Null here only when neither the Uri nor the extras yielded a bitmap.
                if (bitmap == null) {
                    LogUtil.e("photo == null");
                    return;
                }
                // 保存图片到本地
                saveHeadBitmap(bitmap);

                break;

            default:
                LogUtil.i("onActivityResult undefined");
                break;
        }
    }

    //打开裁剪功能
    private void startPhotoZoom(Uri uri) {
        // Nothing is launched without a source Uri or a contact id, because the head and crop
        // cache paths are both keyed by that id.
        if (uri == null) return;
        if (selectedContact == null || selectedContact.getContactId() == null) {
            return;
        }

        File headImageDir = new File(PhoneFolderManager.getContactHeadImageDir());
        if (!headImageDir.exists()) {
            boolean mkdirs = headImageDir.mkdirs();
            if (mkdirs) {
                LogUtil.d(TAG, "mkdirs success");
            }
        }
        String saveHeadImagePath = PhoneFolderManager.getContactHeadImagePath(String.valueOf(selectedContact.getContactId()));
        File imageFileDir = new File(saveHeadImagePath);
        // An existing head image is copied to the backup path before the new crop can replace it.
        if (imageFileDir.exists()) {
            HeadFileUtils.copyFile(saveHeadImagePath, PhoneFolderManager.getBackupUploadBeforeFilePath());
        }

        String cachePath = PhoneFolderManager.getContactHeadCropCachePath(String.valueOf(selectedContact.getContactId()));
        // An empty cache path is only logged, and execution continues with it.
        if (TextUtils.isEmpty(cachePath)) {
            LogUtil.e("ContactOperaFileBusiness", "imagepath is empty");
        }
        Uri tempUri = Uri.fromFile(new File(cachePath));
        // Saved so onActivityResult can find the crop output even when the crop screen returns no
        // data Uri.
        cropOutputUri = tempUri;

        Intent intent = PersonalApi.getCutImageActivityIntent(this);
        intent.setDataAndType(uri, "image/*");
        // The crop screen gets the source and destination as Uri strings in extras, in addition to
        // the source set as Intent data.
        intent.putExtra("SourceUri", uri.toString());
        intent.putExtra("SaveUri", tempUri.toString());

        startActivityForResult(intent, CROP_PHOTO);
        LogUtil.d("startPhotoZoom saveUri = " + tempUri);
    }

    /**
     * 选取相册对象的Uri
     */
    private Uri resolveImageUri(Intent data) {
        // With no Uri in the result there is nothing to resolve, and null makes startPhotoZoom
        // return without launching.
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }

        String imagePath = null;
        // DocumentsContract exists from API 19; below that the picked Uri is returned unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            if (DocumentsContract.isDocumentUri(this, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if (MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
                    // Media document ids have the form "type:id"; e.g. "image:42" yields id "42"
                    // and selection "_id=42" against the external images table.
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if (DOWNLOADS_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
                    try {
                        // The downloads document id is parsed as a number and appended to the
                        // public downloads Uri; a non-numeric id is caught and leaves imagePath
                        // null.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(docId));
                        imagePath = queryImagePath(contentUri, null);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "resolveImageUri: " + e);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Content Uris and all other schemes are queried directly, with no selection.
                imagePath = queryImagePath(uri, null);
            } else {// file
                imagePath = queryImagePath(uri, null);
            }

        } else {
            return uri;
        }
        // If no path was found, the unresolved Uri is still handed to the cropper; e.g. a
        // non-document content Uri with no DATA row is returned as is.
        return imagePath == null ? uri : Uri.fromFile(new File(imagePath));
    }


    /**
     * 获取图片的路径
     */
    private String queryImagePath(Uri externalContentUri, String selection) {
        String imagePath = null;
        Cursor cursor = null;
        try {
            // Queries all columns and reads the DATA column from the first row only.
            cursor = getContentResolver().query(externalContentUri, null, selection, null, null);
            if (cursor != null && cursor.moveToNext()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            // These exceptions are logged and null is returned, which makes resolveImageUri fall
            // back to the original Uri.
            LogUtil.e(TAG, "getImagePath: "+e);

        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released after success and after each caught
                // exception alike.
                cursor.close();
            }
        }
        return imagePath;

    }

    /**
     * 保存裁剪之后的图片
     */
    private void saveHeadBitmap(Bitmap headBitmap) {
        // When offline the cropped bitmap is dropped: nothing is written to disk and no upload
        // starts.
        if (!NetworkUtil.isConnectToNet(getApplicationContext())) {
            ToastUtil.toastNormal(R.string.net_warn, 0);
            return;
        }

        if (selectedContact == null) {
            return;
        }

        final String headImagePath = PhoneFolderManager.getContactHeadImagePath(String.valueOf(selectedContact.getContactId()));
        // Overwrites the head file at the id-keyed path that both the display and the upload use.
        ImageUtils.save(headBitmap, headImagePath, Bitmap.CompressFormat.PNG);

        File takeHeadFile = new File(PhoneFolderManager.getContactHeadPhotoPath());
        // Removes the raw camera capture; after an album pick the file may not exist, and a false
        // result is ignored.
        if (takeHeadFile.delete()) {
            LogUtil.d(TAG, "delete file success");
        }

        // Fresco caches by path, so the old entry is evicted before reloading from the same path;
        // without this the previous image would keep showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrescoUtil.evictFromCache(headImagePath);
                setContactHeadFile(String.valueOf(selectedContact.getContactId()), headImageView);
            }
        });

        // Shown before the upload is queued and dismissed by the event listener when a result
        // event arrives.
        DialogUtil.showDialog(loadingDialog);//上传头像，转菊花
        saveContactToDb(selectedContact);
    }

    private void saveContactToDb(DbContact savedContact) {
        // savedContact is only null-checked; the task itself uploads selectedContact.
        if (savedContact == null || selectedContact == null) {
            return;
        }

        // The upload runs as a task on an IO thread, and its outcome reaches this screen later as
        // a contact event, not as a return value.
        IOMonitorManager.getInstance().executeTaskOnIOThread(new Runnable() {
            @Override
            public void run() {
                ContactHeadManager contactHeadManager = new ContactHeadManager(getApplicationContext());
                contactHeadManager.uploadContactHead(selectedContact);
            }
        }, -40);
    }

    private void showHeadOptionsDialog() {
        if (selectedContact == null || selectedContact.getContactId() == null) {
            return;
        }

        // Reset is offered only when customIcon is non-null and lacks "default"; e.g. null or
        // "default_avatar" gives two items, any other value three.
        boolean isNotAddContact = selectedContact.getCustomIcon() != null && !selectedContact.getCustomIcon().contains("default") ? true : false;
        CharSequence[] actionItems = null;
        if (isNotAddContact) {
            actionItems = new CharSequence[]{getString(R.string.take_pic), getString(R.string.my_pick_pic), getString(R.string.recover_default_pic)};
        } else {
            actionItems = new CharSequence[]{getString(R.string.take_pic), getString(R.string.my_pick_pic)};
        }

        String rightBtnText = getString(R.string.cancel);
        ButtonListBean bean = new ButtonListBean("", actionItems, 17, rightBtnText);
        bean.setClickListener(new ButtonListBean.OnClickListener() {
            @Override
            public void onItemClick(Dialog dialog, int position, View view) {
                // Positions follow the actionItems order: 0 camera, 1 album, 2 reset, which is
                // reachable only when three items are shown.
                switch (position) {
                    case 0:
                        // Without camera permission a purpose dialog is shown first, and only its
                        // right button triggers the system permission request.
                        if (!PermissionUtil.checkCameraPermission(ContactHeadImageZoomActivity.this)) {
                            String appName = AppFunSupportUtil.getAppName(ContactHeadImageZoomActivity.this);
                            String cameraTips=String.format(ContactHeadImageZoomActivity.this.getString(R.string.compliance_camera_permission_tips),appName);
                            Dialog permissionRequestDialog = PermissionDialog.getPermissionRequestPurposeDialog(ContactHeadImageZoomActivity.this, cameraTips, getString(R.string.compliance_camera_permission_context), new DoubleBtnConfirmBean.OnClickListener() {
                                @Override
                                public void onLeftClick(Dialog dialog, View view) {
                                    DialogUtil.dismissDialog(dialog);
                                }

                                @Override
                                public void onRightClick(Dialog dialog, View view) {
                                    requestCameraPermission();
                                    DialogUtil.dismissDialog(dialog);
                                }
                            });
                            DialogUtil.showDialog(permissionRequestDialog);
                        }else {
                            takePhoto();
                        }

                        break;
                    case 1:
                        pickFromAlbum();
                        break;
                    case 2:
                        resetToDefaultHead();
                        break;
                    default:
                        break;
                }
                // The options dialog closes after every item, including when the permission
                // purpose dialog has just been shown.
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onBottomButtonClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        buttonListDialog = DialogUtil.makeButtonListDialog(this, bean, false);
        DialogUtil.showDialog(buttonListDialog);
    }

    public void requestCameraPermission(){
        // If permission is granted the camera opens at once; if denied, the permission dialog is
        // shown and nothing else happens.
        PermissionUtil.requestCameraPermission(this, new OnPermissionRequestListener() {
            @Override
            public void onGrantedResult(boolean isGranted) {
                if(isGranted){
                    takePhoto();
                }else {
                    Dialog permissionDialog = PermissionDialog.getCameraPermissionDialog(ContactHeadImageZoomActivity.this);
                    DialogUtil.showDialog(permissionDialog);
                }
            }
        });
    }

    /**
     * 开启相机拍照
     */
    protected void takePhoto() {
        String externalStorageState = Environment.getExternalStorageState();
        // Mounted external storage is required because the capture is saved to a file under the
        // contact head directory.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            File dirFile = new File(PhoneFolderManager.getContactHeadImageDir());
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(PhoneFolderManager.getContactHeadPhotoPath());

            // The file is wrapped by PermissionUtil.safeGetUri and write permission is granted, so
            // the camera app can write the capture to it.
            Uri uri = PermissionUtil.safeGetUri(ContactHeadImageZoomActivity.this, file);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //设置写权限。
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtil.toastNormal(R.string.baby_dialog_modifyhead_not_memory, 0);
        }
    }

    /**
     * 从相册选取图片
     */
    private void pickFromAlbum() {
        // Picks from the external images table; the result returns under the ALBUM request code.
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM);
    }


    /**
     * 恢复默认的头像
     */
    private void resetToDefaultHead() {
        if (selectedContact == null) {
            return;
        }

        // The network is checked before the server save; no loading dialog is shown while the save
        // is running.
        if (!NetworkUtil.isConnectToNet(getApplicationContext())) {
            ToastUtil.toastNormal(R.string.net_warn, 0);
            return;
        }

        // Built from the stored contact, with teacher and watch ids copied explicitly and
        // customIcon set to the default marker.
        NETContact netContact = NETContact.dbToNetContact(selectedContact);
        netContact.setTeacherId(selectedContact.getTeacherId());
        netContact.setWatchId(selectedContact.getWatchId());
        netContact.setCustomIcon(DEFAULT_AVATAR_ICON);
        contactModel.saveContact(netContact, new ContactModel.ContactModelCallback() {
            @Override
            public void onSuccess(DbContact dbContact) {
                // On success, local state switches to the default icon and both image caches drop
                // this contact's path. A refresh then starts, and its completion arrives as a
                // contact event that dismisses the loading dialog.
                selectedContact.setCustomIcon(DEFAULT_AVATAR_ICON);
                ImageCacheUtil.getInstance().evictFromCache(PhoneFolderManager.getContactHeadImagePath(String.valueOf(dbContact.getContactId())));
                FrescoUtil.evictFromCache(PhoneFolderManager.getContactHeadImagePath(String.valueOf(dbContact.getContactId())));
                DialogUtil.showDialog(loadingDialog);
                ContactHeadManager contactHeadManager = new ContactHeadManager(ContactHeadImageZoomActivity.this);
                contactHeadManager.refreshHeadImmediately(selectedContact);
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                ToastUtil.toastNormal(R.string.contact_reset_head_fail, 0);
                LogUtil.e(TAG, "恢复默认头像失败 " + codeWapper.code + " " + codeWapper.desc);
            }
        });
    }

    public void showDefaultHeadIfNeeded(DbContact savedContact) {
        // getCustomIcon is dereferenced without a null check, so callers must pass a contact whose
        // customIcon is set; the bundled drawable is shown only when it contains "default" and an
        // icon value exists.
        if (savedContact.getCustomIcon().contains("default") && savedContact.getIcon() != null) {
            FrescoUtil.with(headImageView).setHeight(imageHeight).setWidth(imageWidth).setFailureImage(ContextCompat.getDrawable(ContactHeadImageZoomActivity.this, R.drawable.bab_head_30k),
                    ScalingUtils.ScaleType.FOCUS_CROP).load(R.drawable.bab_head_30k);
        }
    }

    /**
     * Returns true only after starting a load of an existing head file; an empty id, empty path or
     * missing file returns false and leaves the view unchanged.
     */
    public boolean setContactHeadFile(String contactId, SimpleDraweeView headImage) {
        if (TextUtils.isEmpty(contactId)) {
            return false;
        }

        String headFilePath = PhoneFolderManager.getContactHeadImagePath(contactId);
        if (TextUtils.isEmpty(headFilePath)) {
            return false;
        }

        File headFileDir = new File(headFilePath);
        if (headFileDir.exists()) {
            FrescoUtil.with(headImage).setHeight(imageHeight).setWidth(imageWidth).load(headFilePath);
        } else {
            //暂时没有图片
            return false;
        }
        return true;
    }
}
