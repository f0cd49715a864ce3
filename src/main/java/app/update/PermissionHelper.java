/*
 * Wraps runtime permission checks for groups of permissions. Each request method checks one
 * representative permission of its group; only if that one is not granted does it ask the system
 * for the whole group, using requestCode. The hosting Activity then receives the user's answer in
 * onRequestPermissionsResult. The return value reflects only the state before the request: true
 * when already granted, and false when a request was just started, so callers must check again
 * after the user answers. The context must be an Activity for a request to be made.
 * isLocationEnabled only checks state and never requests.
 */
package app.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    /**
     * The same code is used for every group, so the Activity's result callback cannot tell the
     * groups apart by code. The field is public, so callers can change it before requesting.
     */
    public int requestCode = 1;

    /**
     * 动态请求 存储卡权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestStoragePermission(Context context) {
        boolean denied;

        String[] stroagePermission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Only the read permission is checked; the write permission is requested with it in the
        // same dialog.
        if ((denied = (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))) {
            // 请求权限
            ActivityCompat
                    .requestPermissions((Activity) context, stroagePermission, requestCode);
        }

        // Returns true with no dialog when read access is already granted, and false once a
        // request has been launched.
        return !denied;
    }// end

    /**
     * 动态请求  摄像头权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestCameraPermission(Context context) {
        boolean denied = false;

        String[] cameraPermissions = new String[]{
                Manifest.permission.CAMERA,
        };


        // The group has a single permission, so the checked permission and the requested one are
        // the same.
        if ((denied = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(
                    (Activity) context, cameraPermissions, requestCode);
        }

        return !denied;
    }// end

    /**
     * 动态请求  定位權限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestLocationPermission(Context context) {
        boolean denied = false;

        String[] locationPermission = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        // Fine location is the one checked. A device that grants only coarse location still gets
        // false and a new request.
        if ((denied = (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(
                    (Activity) context, locationPermission, requestCode);
        }


        return !denied;
    }// end

    /**
     * 动态请求  日历权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestCalendarPermission(Context context) {
        boolean denied = false;

        String[] calendarPermission = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,

        };
        // Only READ_CALENDAR decides the result; the write permission is requested with it.
        if ((denied = (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(
                    (Activity) context, calendarPermission, requestCode);
        }

        return !denied;
    }// end

    /**
     * 动态请求  通讯录权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestContactsPermission(Context context) {
        boolean denied = false;

        String[] contactsPermission = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
        };


        // READ_CONTACTS decides the result; WRITE_CONTACTS and GET_ACCOUNTS are requested with it.
        if ((denied = (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(
                    (Activity) context, contactsPermission, requestCode);
        }

        return !denied;
    }// end

    /**
     * 动态请求  麦击权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestMicrophonePermission(Context context) {
        boolean denied = false;

        String[] microphonePermission = new String[]{
                Manifest.permission.RECORD_AUDIO,
        };

        if ((denied = (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(
                    (Activity) context, microphonePermission, requestCode);
        }

        return !denied;
    }// end

    /**
     * 动态请求   电话权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestPhonePermission(Context context) {
        boolean denied = false;

        String[] phonePermission = new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_PHONE_STATE,
        };
        // READ_PHONE_STATE decides the result; the other call-related permissions in the array are
        // requested in the same call.
        if ((denied = (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(
                    (Activity) context, phonePermission, requestCode);
        }

        return !denied;
    }// end

    /**
     * 动态请求  传感器权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestSensorsPermission(Context context) {
        boolean denied = false;

        String[] sensorsPermission = new String[]{
                Manifest.permission.BODY_SENSORS,
        };

        // BODY_SENSORS is both the checked permission and the only requested one.
        if ((denied = (ActivityCompat.checkSelfPermission(context, Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(
                    (Activity) context, sensorsPermission, requestCode);
        }

        return !denied;
    }// end

    /**
     * 动态请求  手机短信权限
     *
     * @param context 当前活动Activity
     * @return
     */
    public boolean requestSmsPermission(Context context) {
        boolean denied = false;

        String[] smsPermission = new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS,
        };

        // SEND_SMS decides the result; the receive, read and MMS permissions are requested
        // alongside it.
        if ((denied = (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(
                    (Activity) context, smsPermission, requestCode);
        }

        return !denied;
    }// end

    /**
     * 准备地址服务
     */
    public static boolean isLocationEnabled(Context context) {
        // Returns true as soon as this package holds coarse location, without checking whether any
        // provider is switched on. Otherwise it returns whether the GPS provider is enabled.
        boolean network = context.getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        if (network) {
            return true;
        } else {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

    }
}
