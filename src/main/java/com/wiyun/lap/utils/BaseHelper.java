/*
 * Shared UI and app-info helpers: dialogs, toasts, keyed progress spinners, version lookups, a
 * login gate and a credit check. The package-private fields (labels, titles, messages, context,
 * settings store, billing session and dialog helper) start null and must be filled by a subclass
 * before the methods reading them are called, as ResourceHelper.init does. Progress spinners are
 * tracked by key, so showProgress and dismissProgress must be given the same key.
 */
package com.wiyun.lap.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;


import com.kaopiz.kprogresshud.KProgressHUD;
import com.wiyun.lap.R;
import com.wiyun.lap.ui.SubscriptionDialog.SubscriptionDialogListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BaseHelper {
    /**
     * Holds one spinner per key; showProgress with a key already present does nothing, and
     * dismissProgress removes the entry so the key can be shown again.
     */
    private Map<String, KProgressHUD> progressDialogs = new HashMap<>();

    String positiveLabel, negativeLabel;
    Context context;
    AppPrefs settingsStore;
    String confirmTitle, noCreditsMessage;
    BillingManager session;
    String errorTitle;
    String loginRequiredMessage;
    PriceDialogHelper authManager;

    /**
     * Builds an id from "35" followed by thirteen digits, each a Build field's length mod 10 (a
     * BOARD of "abcdefg" contributes 7); that string's hash fills the UUID's high 64 bits and the
     * serial's hash the low bits. Since only lengths count, devices whose build strings have equal
     * lengths share the high half.
     */
    public static String getDeviceId() {
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10); //13 digits
        try {
            // SERIAL is read by reflection, so a missing field or a null value (whose toString
            // throws) both fall to the catch.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Without a serial a fixed constant fills the low bits, so the id then depends only on
            // the build-length digits.
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }

    public boolean checkLogin(Context context) {
        return checkLoginOrCallback(context, null);
    }

    /**
     * Passes only when the billing session reports a subscription; otherwise it shows the
     * login-required toast, opens the dialog helper's custom dialog with the listener, and returns
     * false.
     */
    public boolean checkLoginOrCallback(Context context, SubscriptionDialogListener listener) {
        if (session.isSubscribed()) {
            return true;
        }

        showToast(loginRequiredMessage);
        authManager.showCustomDialog(context, listener);

        return false;
    }

    /**
     * Reads the int stored under the settings store's getTokenId preference as the credit count;
     * zero or less shows the no-credits dialog and returns false.
     */
    public boolean hasCredits(Context context) {
        int credits = settingsStore.getTokenId().get();
        if (credits <= 0) {
            showMessageDialog(context, noCreditsMessage);
            return false;
        }

        return true;
    }

    public int getVersionCode() {
        int versionCode;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 1;
        }

        return versionCode;
    }

    public String getVersionName() {
        String versionName;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0";
        }

        return versionName;
    }

    public void dismissProgress(String key) {
        KProgressHUD dialog = progressDialogs.remove(key);
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void killAllProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        // The current process is skipped inside the loop and killed after it, since killing it
        // first would end the loop before the other processes were reached.
        for (ActivityManager.RunningAppProcessInfo info: processInfos) {
            if (info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Both buttons dismiss the dialog before running their optional runnable; cancelling by back
     * press or outside tap runs neither, as no cancel listener is set.
     */
    public void showConfirmDialog(Context context, String message, final Runnable onConfirm, final Runnable onCancel) {
        new AlertDialog.Builder(context).setTitle(confirmTitle)
                .setMessage(message)
                .setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(positiveLabel, (dialog, which) -> {
                    dialog.dismiss();
                    if (null != onConfirm) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton(negativeLabel, (dialog, which) -> {
                    dialog.dismiss();
                    if (null != onCancel) {
                        onCancel.run();
                    }
                })
                .show();
    }

    /**
     * Has one button, in the negative slot and labelled positiveLabel; onConfirm runs only when it
     * is pressed, not when the dialog is cancelled.
     */
    public void showAlertDialog(Context context, String message, final Runnable onConfirm) {
        new AlertDialog.Builder(context).setTitle(errorTitle)
                .setMessage(message)
                .setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(positiveLabel, (dialog, which) -> {
                    dialog.dismiss();
                    if (null != onConfirm) {
                        onConfirm.run();
                    }
                })
                .show();
    }

    /**
     * The null click listener means the button only closes the dialog; the title comes from a
     * resource rather than a field.
     */
    public void showMessageDialog(Context context, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.message);
        builder.setMessage(message);
        builder.setPositiveButton(positiveLabel, null);
        builder.show();
    }

    /**
     * The key is both the map key and the label shown to the user; the spinner is not cancellable,
     * so it stays up until dismissProgress is called with that key.
     */
    public void showProgress(Context context, String key) {
        KProgressHUD dialog = progressDialogs.get(key);
        if (null == dialog) {
            dialog = KProgressHUD.create(context);
            dialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(key)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            dialog.show();

            progressDialogs.put(key, dialog);
        }
    }

    /**
     * Uses the stored context rather than an argument, so it needs no activity but fails until a
     * subclass sets context.
     */
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
