/*
 * Downloads an APK over HTTP on its own thread into appFolder/apk on external storage. Progress is
 * shown in a custom notification, and the thread finishes with a success or failure notification.
 * The constructor deletes the apk folder's existing files. run() checks that storage is mounted,
 * sends MSG_START, and calls download(); its finally block then sends the prepared result message
 * with MSG_SUCCESS or MSG_FAILURE. download() copies the response in 4 KB chunks and updates the
 * progress notification only when the whole percentage changes.
 */
package app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.widget.RemoteViews;

import com.bds.rong.app.R;
import com.lzy.okhttputils.interceptor.LoggerInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.FileUtils2;
import util.ToastUtil;

/**
 * @description:升级
 */
public class UpdateDownloader extends Thread {
    // 正常状态位
    public static final int MSG_INIT = 0;
    // 开始下载
    public static final int MSG_START = 1;
    // 下载成功
    public static final int MSG_SUCCESS = 2;
    // 下载失败
    public static final int MSG_FAILURE = 3;

    /**
     * The output file is named fileName + fileTag + this suffix; for example, fileName "x" with
     * tag "update" gives "xupdate.apk".
     */
    private final String apkSuffix = ".apk";//升级的apk文件的后缀
    private String fileTag = "";// 文件标志

    private String url; // 下载url
    private String fileName; // 下载文件名

    // handler处理
    private Handler handler;
    /**
     * Created once in the constructor, and its what is set on every path through run(). It is sent
     * once, from the finally block.
     */
    private Message message;

    // 通知文件
	private PendingIntent pendingIntent;
	// From Android 12 on, an app targeting it must say whether a PendingIntent is mutable.
	private static final int IMMUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    /**
     * Built in run() before download() is called, because download() updates it together with
     * notification and pendingIntent.
     */
    private RemoteViews remoteViews;
    private Notification notification;
    private Context context;
    private NotificationManager notificationManager;

    // app文件根目录
    public static final String appFolder = LoggerInterceptor.app;
    /**
     * @param handler 线程通信
     * @param fileName 文件名
     * @param fileTag 文件标识
     */
    public UpdateDownloader(Context context, Handler handler, String url,
                             String fileName, String fileTag){
        this.context = context;

        this.handler = handler;
        this.url = url;
        this.fileName = fileName;
        this.fileTag = fileTag;

        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        this.message = new Message();

        // Runs on the thread that constructs the downloader, before start(), and clears earlier
        // downloads from the apk folder.
        File dirFile = new File(Environment.getExternalStorageDirectory(),
                File.separator + appFolder + File.separator + "apk");
        FileUtils2.deleteFiles(dirFile);

    }

    @Override
    public void run() {
        try {
            // When storage is not mounted, the toast shows the raw storage state string and the
            // result is MSG_FAILURE.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 发送消息
                Message msg = new Message();
                msg.what = MSG_START;
                handler.sendMessage(msg);

                // 返回值
                boolean flag;

                // 创建文件
                File sdPath = Environment.getExternalStorageDirectory();
                File file = new File(sdPath + File.separator + appFolder
                        + File.separator + "apk");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // 文件
                File updateFile = new File(file, fileName + fileTag
                        + apkSuffix);
                System.out.println(updateFile);
                // The progress notification must exist before download() runs, since each
                // percentage change re-posts it under the id R.id.downLoadIcon.
                notification = new Notification(
                        android.R.drawable.stat_sys_download,
                        context.getString(R.string.download_now),
                        System.currentTimeMillis());
                notification.flags = Notification.FLAG_ONGOING_EVENT;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.update);
                remoteViews.setImageViewResource(R.id.downLoadIcon,
                        android.R.drawable.stat_sys_download);

					// The progress notification's content intent wraps an empty Intent.
					pendingIntent = PendingIntent.getActivity(context, 0,
							new Intent(), IMMUTABLE);

					// 下载函数
					flag = download(url, updateFile);
					System.out.println(flag);
					// Success builds an installer intent for the downloaded file; it runs when the
					// completion notification is tapped.
					if (flag) {
							message.what = MSG_SUCCESS;
							// 安装APK
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(updateFile),
									"application/vnd.android.package-archive");
							PendingIntent downloadSuccess = PendingIntent
									.getActivity(context, 0, intent,
											PendingIntent.FLAG_UPDATE_CURRENT | IMMUTABLE);

							// API16及以上的消息通知
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
									&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

									Notification.Builder builder = new Notification.Builder(
											context);
									builder.setContentIntent(downloadSuccess);
									builder.setSmallIcon(R.drawable.bendi_icon);
									builder.setWhen(System.currentTimeMillis());
									builder.setContentTitle(context
											.getString(R.string.app_name));
									builder.setContentText(context
											.getString(R.string.down_sucess));

									builder.setOngoing(true);
									Notification notification = builder.build();

									// The completion notification uses id 0, which is separate
									// from the progress notification's id.
									notificationManager.notify(
											0, notification);

							}// end if

					} else {
						// Failure also posts its notification under id 0, so it would replace an
						// earlier success or failure notice.
						message.what = MSG_FAILURE;
						// 下载失败
						PendingIntent fail = PendingIntent.getActivity(context, 0,
								new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | IMMUTABLE);
						// API16及以上的消息通知
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
								&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

							Notification.Builder builder = new Notification.Builder(
									context);
							builder.setContentIntent(fail);
							builder.setSmallIcon(R.drawable.bendi_icon);
							builder.setWhen(System.currentTimeMillis());
							builder.setContentTitle(context
									.getString(R.string.app_name));
							builder.setContentText(context
									.getString(R.string.down_fall));

							builder.setOngoing(true);
							Notification notification = builder.build();

							notificationManager.notify(0, notification);

						}// end if

					}// end if

				} else {
					// 将状态位改为错误状态
					ToastUtil.show(context, Environment
									.getExternalStorageState());

					message.what = MSG_FAILURE;
				}// end if
			} catch (Exception e) {
				// 将状态位改为错误状态
				message.what = MSG_FAILURE;
				e.printStackTrace();
			} finally {
				// 数据传送
				handler.sendMessage(message);
			}
		}

    /**
     * Returns true only when the response code is 200 and the stream has been read to its end. A
     * non-200 response or any exception returns false.
     */
    public boolean download(String urlPath, File updateFile) {
		boolean flag;
		try {
			// 进度加载显示
			int downloadCount = 0;
			int curCount = 0;
			int perCount = -1;
			int updatePer = 0;
			InputStream is;
			FileOutputStream fos;
			int readByte;
			int readbytes = 0;

			StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(old).permitDiskWrites().build());
			StrictMode.setThreadPolicy(old);

			//权限管理类 调用系统相机，存储卡，定位权限
			PermissionHelper permissionHelper=new PermissionHelper();
			permissionHelper.requestStoragePermission(context);
			//发起连接
			URL url = new URL(urlPath); // url
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if (connection == null) {
					flag = false;
				} else {
						// Sets a 10-second read timeout; the connect timeout is not set here.
						connection.setReadTimeout(10000);
						connection.setRequestMethod("GET");
						connection.setDoInput(true);

						// 联通
						connection.connect();
						if (HttpURLConnection.HTTP_OK == (connection.getResponseCode())) {
								// Content length of the response, used as the denominator for the
								// percentage.
								downloadCount = connection
										.getContentLength();
								is = connection.getInputStream();
								fos = new FileOutputStream(updateFile);

								byte[] buffer = new byte[1024 * 4];

								// 读入循环
								while (-1 != (readByte = is.read(buffer))) {
										readbytes += readByte;
										// The calculation uses double so that readbytes * 100
										// cannot overflow an int on large files. For example,
										// 2,500,000 of 10,000,000 bytes gives 25.
										curCount = (int) ((double)readbytes*100 / downloadCount);
										fos.write(buffer, 0, readByte);

										// 显示下载的进度
										synchronized (this) {
												// The progress notification is cancelled once the
												// byte count reaches the content length. Before
												// that, it is re-posted only when the percentage
												// changes, so there are at most about a hundred
												// updates.
												if (readbytes == downloadCount) {
														// 下载进度结束
														notificationManager
																.cancel(R.id.downLoadIcon);
													} else if (perCount != curCount) {
														perCount = curCount;
														updatePer = perCount;

														// 进度显示
														remoteViews.setTextViewText(
																		R.id.progressPercent,
																		updatePer + "%");
														remoteViews.setProgressBar(
																		R.id.downLoadProgress,100,updatePer,false);

														notification.contentView = remoteViews;
														notification.contentIntent = pendingIntent;
														notificationManager.notify(
																		R.id.downLoadIcon,
																		notification);
													}
											}

									}

								// The output is flushed and both streams are closed before the
								// method reports success.
								fos.flush();
								fos.close();
								is.close();

								flag = true;
							}else{
								flag = false;
							}
					}
		} catch (Exception ex) {
			flag = false;
		}

		return flag;

}
}
