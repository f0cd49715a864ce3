/*
 * Checks for an app update and offers to download and install it. checkForUpdate fetches
 * UpdateInfo on a worker thread and posts to checkHandler, which runs on the thread that created
 * this object and decides whether to show the dialog. A manual check always shows it. An automatic
 * check shows it only if updates are not ignored and no prompt was recorded for today's date.
 * Confirming the dialog starts an UpdateDownloader, which reports to downloadHandler; that handler
 * clears the downloading flag, then launches the installer on success or shows a toast on failure.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import bean.UpdateInfo;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import java.io.File;

import util.TimeFormatter;
import util.ToastUtil;
import util.UserSession;

/**
 * @description:升级管理
 */
public class UpdateChecker {
    private Context context;
    private UpdateInfo updateInfo;
    /**
     * When true, set through the two-argument constructor, the dialog appears whenever the server
     * flag allows it, and a "no updates" toast appears when it does not.
     */
    private boolean manualCheck = false;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public UpdateChecker(Context context, boolean manualCheck) {
        this.context = context;
        this.manualCheck = manualCheck;
    }

    public void checkForUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取版本更新信息
                    UpdateInfoRequest updateRequest = new UpdateInfoRequest(context);
                    // updateInfo is written on the worker thread and read by checkHandler after
                    // the message arrives. A null result or an exception sends no message, so
                    // nothing is shown.
                    updateInfo = updateRequest.requestUpdateInfo();
                    if (updateInfo != null) {
                        checkHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(updateInfo.getMsg());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Downloading needs mounted external storage; otherwise only a toast appears.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    //权限管理类 调用系统相机，存储卡，定位权限
                    PermissionHelper permissionHelper=new PermissionHelper();
                    // 未授权时只请求权限，授权后再确认更新才下载
                    if (permissionHelper.requestStoragePermission(context)) {
                        UserSession.getInstance().setDownloading(true);
                        // 启动更新
                        UpdateDownloader downloader = new UpdateDownloader(context, downloadHandler,
                                updateInfo.getUpdateAddr(),
                                UpdateDownloader.appFolder, "update");
                        // Passes appFolder as the file name and "update" as the tag, so the APK is
                        // written to appFolder/apk/appFolder + "update.apk" on external storage.
                        // This is the same path installApk opens.
                        downloader.start();
                    }
                } else {
                    ToastUtil.show(context, "SD卡不可用，请插入SD卡");
                }
                // The dialog is dismissed on every path, including after a permission request with
                // no download.
                dialogInterface.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Created without a Looper argument, so it must be constructed on a thread that has a Looper,
     * normally the main thread.
     */
    private Handler checkHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String nowDate = TimeFormatter.getCurrentDate();
            if (shouldShowUpdate()){
                if (manualCheck){//手动检测更新
                    showUpdateDialog();
                }else {
                    // The stored prompt date is compared as a string with TimeFormatter's current
                    // date, so a new day allows one more automatic prompt.
                    if (!UserSession.getInstance().isUpdateIgnored()){
                        // 每天最多自动提示一次
                        if (TextUtils.isEmpty(UserSession.getInstance().getUpdatePromptDate())
                                || !UserSession.getInstance().getUpdatePromptDate().equals(nowDate)){
                            showUpdateDialog();
                            // Saves today's date right after showing the dialog, so later
                            // automatic checks on the same day skip it.
                            UserSession.getInstance().setUpdatePrompted(true);
                            UserSession.getInstance().setUpdatePromptDate(TimeFormatter.getCurrentDate());
                        }
                    }
                }
            }else {
                if (manualCheck) {
                    // Only a manual check reports that no update is available; automatic checks
                    // stay silent.
                    ToastUtil.show(context, context.getResources().getString(R.string.check_for_no_updates));
                }
            }
        }
    };

    /**
     * Relies entirely on the server's flag; no comparison with the installed version is made here.
     */
    private boolean shouldShowUpdate() {
        return updateInfo.getIsShow();
    }

    /**
     * Falls back to "1.0.0" when the package cannot be found.
     */
    private String getVersionName() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.e("update", "当前版本号:" + packageInfo.versionName);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("update", context.getResources().getString(R.string.version));
            return "1.0.0";
        }
    }

    /**
     * Handles only the final outcome; MSG_START and MSG_INIT are ignored.
     */
    public Handler downloadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UpdateDownloader.MSG_SUCCESS){
                UserSession.getInstance().setDownloading(false);
                installApk();
            }else if (msg.what == UpdateDownloader.MSG_FAILURE){
                UserSession.getInstance().setDownloading(false);
                ToastUtil.show(AppContext.getInstance(), context.getResources().getString(R.string.down_fall));
            }
        }
    };

    /**
     * Rebuilds the downloader's output path from appFolder and opens it with ACTION_VIEW as an
     * APK, so the path must match what UpdateDownloader writes.
     */
    void installApk() {
        // 安装apk-包
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(),
                UpdateDownloader.appFolder + "/apk/"
                        + UpdateDownloader.appFolder + "update.apk")),
                "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
