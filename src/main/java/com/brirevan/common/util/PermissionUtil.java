package com.brirevan.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirevan.common.permission.OnPermissionRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 运行时权限：检查、申请（通过界面上一个不可见的 Fragment 接收结果），以及文件 Uri。
 */
public class PermissionUtil {

    private static final String FRAGMENT_TAG = "PermissionUtil.RequestFragment";

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean checkCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean checkAudioPermission(Context context) {
        return isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkReadContactsPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean checkLocationPermission(Context context) {
        return isGranted(context, LOCATION_PERMISSIONS);
    }

    public static boolean checkExternalStoragePermission(Context context) {
        return isGranted(context, STORAGE_PERMISSIONS);
    }

    /**
     * 启动所需的权限（文件存储）
     */
    public static boolean checkInitPermission(Context context) {
        return checkExternalStoragePermission(context);
    }

    /**
     * 系统定位开关是否打开
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 文件的 content Uri（经应用的 FileProvider），供其它应用读写
     */
    public static Uri safeGetUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static void requestCameraPermission(Activity activity, OnPermissionRequestListener listener) {
        request(activity, listener, Manifest.permission.CAMERA);
    }

    public static void requestContactPermission(Activity activity, OnPermissionRequestListener listener) {
        request(activity, listener, Manifest.permission.READ_CONTACTS);
    }

    public static void requestLocationPermission(Activity activity, OnPermissionRequestListener listener) {
        request(activity, listener, LOCATION_PERMISSIONS);
    }

    public static void requestRecordPermission(Activity activity, OnPermissionRequestListener listener) {
        request(activity, listener, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 申请文件存储权限，发出是否全部获得
     */
    public static Observable<Boolean> requestExternalStoragePermission(Activity activity) {
        return requestPermission(activity, STORAGE_PERMISSIONS).isEmpty();
    }

    /**
     * 申请一组权限，逐个发出没有获得的权限后结束（全部获得时什么也不发）
     */
    public static Observable<String> requestPermission(Activity activity, String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.empty();
        }
        if (!(activity instanceof FragmentActivity)) {
            return Observable.from(missing);
        }
        return getFragment((FragmentActivity) activity).request(missing.toArray(new String[0]));
    }

    private static void request(Activity activity, final OnPermissionRequestListener listener, String... permissions) {
        requestPermission(activity, permissions).isEmpty().subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (listener != null) {
                    listener.onGrantedResult(granted);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (listener != null) {
                    listener.onGrantedResult(false);
                }
            }
        });
    }

    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static RequestFragment getFragment(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * 不可见的 Fragment，代为申请权限并接收结果
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5E;
        private PublishSubject<String> pending;
        private String[] pendingPermissions;

        Observable<String> request(String[] permissions) {
            if (pending != null) {
                for (String permission : pendingPermissions) {
                    pending.onNext(permission);
                }
                pending.onCompleted();
            }
            final PublishSubject<String> subject = PublishSubject.create();
            pending = subject;
            pendingPermissions = permissions;
            requestPermissions(permissions, REQUEST_CODE);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            PublishSubject<String> subject = pending;
            pending = null;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    subject.onNext(permissions[i]);
                }
            }
            subject.onCompleted();
        }
    }
}
