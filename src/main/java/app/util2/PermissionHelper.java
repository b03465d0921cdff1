package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Static state allows only one pending request. A new request replaces the callback.
     */
    public static PermissionCallback callback;
    /**
     * -1 means no request has been sent to the system, so results are ignored until one is sent.
     */
    public static int requestCode = -1;

    /**
     * 对权限请求结果进行处理
     *
     * @param requestCode  请求权限时的requestCode
     * @param grantResults 请求结果集合
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // The code stays set after a result is handled.
        if (PermissionHelper.requestCode != -1 && requestCode == PermissionHelper.requestCode) {
            if (callback != null) {
                boolean granted = true;
                // An empty grantResults array counts as granted.
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                PermissionCallback callback = PermissionHelper.callback;
                // Released once the result is handed on, so the requesting activity can be collected.
                PermissionHelper.callback = null;
                if (granted) {
                    callback.onPermissionGranted();
                } else {
                    callback.onPermissionDenied();
                }
            }
        }
    }

    /**
     * 请求权限。
     *
     * @param activity    请求权限的activity
     * @param requestCode 请求权限的唯一性标识码
     * @param permissions 需要获取的权限集合
     * @param callback    回调
     */

    @TargetApi(23)
    public static void requestPermissions(Context activity, int requestCode, String[] permissions, PermissionCallback callback) {
        // Kept until the system's result arrives; when nothing needs requesting, the granted path
        // below uses it at once and releases it.
        PermissionHelper.callback = callback;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions currently denied are requested.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }
        //如果集合不为0，说明里面有"未允许的权限"，则执行请求操作。
        if (permissionList.size() > 0) {
            // Set only when the system is asked. activity must then be an Activity, or the cast
            // throws.
            PermissionHelper.requestCode = requestCode;
            ((Activity) activity).requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
        } else if (PermissionHelper.callback != null) {
            //如果集合为0，说明权限都已经允许。
            PermissionHelper.callback = null;
            callback.onPermissionGranted();
        }
    }

    /**
     * 权限申请回调接口
     */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

}
