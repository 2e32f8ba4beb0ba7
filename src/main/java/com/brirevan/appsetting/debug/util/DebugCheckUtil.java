/*
 * Checks at runtime whether the process is traced, debuggable, attached to a debugger or running
 * on an emulator, and offers dialogs that end the app. checkEnvironment runs the checks in order:
 * the TracerPid entry under /proc, the manifest debuggable flag, Debug.isDebuggerConnected, and
 * then the emulator properties. A tracer or debugger hit is reported through AppStatusReporter
 * with code 4 and leads to exitApp. exitApp pauses, finishes every activity tracked by
 * AppActivityManager and then kills the process. Both dialog methods write to the static dialog
 * field, and their single button also calls exitApp.
 */
package com.brirevan.appsetting.debug.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.system.Os;
import android.view.KeyEvent;
import android.view.View;

import com.brirevan.appsetting.behavior.AppStatusReporter;
import com.brirevan.appsetting.R;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.CloseUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 调试模式检测工具类
 */

public class DebugCheckUtil {
    public static final String TAG = "DebugCheckUtil";


    /**
     * The order matters. A tracer or debugger hit calls exitApp, which kills the process, so the
     * later checks run only when the earlier ones pass.
     */
    public static void checkEnvironment() {
        checkTracerPid();

        isDebuggable();

        if (isDebuggerConnected()) {
            LogUtil.e(TAG, "app debuging, exit  application");
            // Code 4 is shared with the TracerPid check, and the reason string tells the two
            // triggers apart in reports.
            AppStatusReporter.report(4, "Release_App_isDebuggerConnected");
            exitApp();
        }

        // isEmulator is evaluated twice, once for the log and once for the check. Each call
        // re-reads the system properties through reflection.
        LogUtil.d(TAG, "isEmulator():" + isEmulator());
        if (isEmulator()) {
            LogUtil.e(TAG, "isEmulator, exit  application");
        }
    }

    /**
     * 检查程序是否是调试版本
     */
    private static boolean isDebuggable() {
        boolean debuggable = false;

        ApplicationInfo appinfo = Router.getApplicationContext().getApplicationInfo();
        // flags is a bitmask. A nonzero AND means the debuggable bit from the installed app's
        // manifest is set.
        debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        LogUtil.d(TAG, "ApplicationInfo.FLAG_DEBUGGABLE:" + ApplicationInfo.FLAG_DEBUGGABLE);

        LogUtil.d(TAG, "isDebuggable:" + debuggable);
        return debuggable;
    }

    private static boolean isDebuggerConnected() {
        // Returns true if a debugger is currently connected.
        boolean debugger = Debug.isDebuggerConnected();

        LogUtil.d(TAG, "isDebuggerConnected:" + debugger);

        // Os.getpid exists only from API 21 (LOLLIPOP), hence the guard. Here the pid is only
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int pid = Os.getpid();
            LogUtil.d(TAG, "pid:" + pid);
        }
        return debugger;
    }

    /**
     * Scans /proc/<pid>/status line by line. It keeps the parent pid from the PPid line and counts
     * a nonzero TracerPid that differs from the parent as a foreign tracer. Example:
     * "TracerPid:\t1234" with PPid 567 gives "1234", which is nonzero and not equal, so it reports
     * and exits. "TracerPid:\t0" passes. In the kernel's status layout PPid comes before
     * TracerPid, so pPid is filled in before the comparison.
     */
    private static void checkTracerPid() {
        int pid = android.os.Process.myPid();
        LogUtil.d(TAG, "pid:" + pid);
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader buffer = null;
        String pPid = "";
        try {
            File file = new File("/proc/" + pid + "/status");
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            buffer = new BufferedReader(isr);
            String lineStr = null;
            while ((lineStr = buffer.readLine()) != null) {
                LogUtil.d(TAG, "process info:" + lineStr);
                if (lineStr.contains("PPid")) {
                    // Removing the label and then the tabs turns "PPid:\t567" into "567". It stays
                    // a string so it can be compared with tracerPid by equals.
                    pPid = lineStr.replace("PPid:", "");
                    LogUtil.d(TAG, "pPid first:" + pPid);
                    pPid = pPid.replace("\t", "");
                    LogUtil.d(TAG, "pPid second:" + pPid);
                }

                if (lineStr.contains("TracerPid")) {
                    String tracerPid = lineStr.replace("TracerPid:", "");
                    LogUtil.d(TAG, "tracerPid first:" + tracerPid);
                    tracerPid = tracerPid.replace("\t", "");
                    LogUtil.d(TAG, "tracerPid second:" + tracerPid);
                    // 被父进程以外的进程跟踪时视为调试
                    if (Integer.parseInt(tracerPid) != 0  && !tracerPid.equals(pPid)) {
                        LogUtil.e(TAG, "application be debug, exit  application");
                        AppStatusReporter.report(4, "Release_App_TracerPid_!0");
                        exitApp();
                        continue;
                    }
                    LogUtil.d(TAG, "Integer.parseInt(tracerPid):" + Integer.parseInt(tracerPid));

                }
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, e);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            // Closing in a finally block releases the file descriptor even when the file is
            // missing or a read fails. Any of the three may still be null.
            CloseUtil.close(buffer, isr, fis);
        }

    }

    /**
     * Reads three properties through reflection on android.os.SystemProperties. It reports an
     * emulator when ro.kernel.qemu has any non-empty value, ro.hardware is "goldfish", or
     * ro.product.model is "sdk". Any reflection failure is logged and gives false.
     */
    public static boolean isEmulator() {
        boolean res = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");

            String buildQemu = getSystemProperty(c, "ro.kernel.qemu");
            boolean hasQemu = (buildQemu.length() > 0);

            String hardware = getSystemProperty(c, "ro.hardware");
            boolean isGoldfishHardware = "goldfish".equals(hardware);

            String propModelName = getSystemProperty(c, "ro.product.model");
            boolean isSdkName = "sdk".equals(propModelName);

            // A single match is enough. For example, a device whose model is "sdk" counts as an
            // emulator even when the other two properties are absent.
            if (hasQemu || isGoldfishHardware || isSdkName) {
                res = true;
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return res;
    }

    /**
     * Looks up the static get(String) on each call. For a static method Method.invoke ignores its
     * receiver argument, so passing the Class object works.
     */
    private static String getSystemProperty(Class<?> c, String key) throws Exception {
        Method method = c.getMethod("get", String.class);
        return (String) method.invoke(c, key);
    }

    /**
     * Blocks the calling thread for one second before shutting down. On the main thread the UI
     * freezes for that second. finishAll then closes the activities AppActivityManager tracks, and
     * killProcess on its own pid ends the process.
     */
    public static void exitApp() {
        LogUtil.e(TAG, "finishApplication");

        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            LogUtil.e(e);
        }
        AppActivityManager.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        System.gc();
    }

    /**
     * Shared by both dialog methods. Each call replaces it with the dialog just built, so it
     * always holds the most recently shown one.
     */
    private static Dialog dialog;

    /**
     * 应用被篡改提示
     */
    public static void showIllegalAppDialog(Activity context) {
        String title = Router.getApplicationContext().getString(R.string.app_illegal_remind);
        String mKnowMsg = Router.getApplicationContext().getString(R.string.i_known);
        String msg = String.format(Router.getApplicationContext()
                .getString(R.string.illegal_app), Router.getApplicationContext().getString(AppFunSupportUtil.getAppNameId()));
        SingleBtnConfirmBean bean = new SingleBtnConfirmBean(title, msg, mKnowMsg);
        bean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
                exitApp();
            }
        });

        dialog = DialogUtil.makeSingleBtnConfirmDialog(context, bean, false);
        DialogUtil.showDialog(dialog);
    }

    /**
     * Same content, but resources are resolved from the given context. The key listener returns
     * true for every key, Back included, so the dialog can only be left through its button, which
     * exits the app.
     */
    public static void showWarnDialog(Context context) {
        String title = context.getString(R.string.app_illegal_remind);
        String mKnowMsg = context.getString(R.string.i_known);
        String msg = String.format(context.getString(R.string.illegal_app), context.getString(AppFunSupportUtil.getAppNameId()));
        SingleBtnConfirmBean bean = new SingleBtnConfirmBean(title, msg, mKnowMsg);
        bean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
                exitApp();
            }
        });

        dialog = DialogUtil.makeSingleBtnConfirmDialog(context, bean, false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * Returns the uid of the package named by AppFunSupportUtil.getApplicationId() as a string. If
     * the package is not found it logs the error and returns an empty string.
     */
    public static String getUid() {
        String uid = "";
        try {
            uid = String.valueOf(Router.getApplicationContext().getPackageManager().getApplicationInfo(AppFunSupportUtil.getApplicationId(), PackageManager.GET_META_DATA).uid);
            LogUtil.d(TAG, "uid:" + uid);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
        }

        return uid;
    }
}
