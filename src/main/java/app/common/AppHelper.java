/*
 * Wraps two package-manager tasks: checking whether a package is known to the device, and opening
 * an APK file through the system view intent. Both methods catch their failures and log them
 * through LogUtils.error instead of throwing.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class AppHelper {

    /**
     * The GET_UNINSTALLED_PACKAGES flag means a package removed with its data kept still counts as
     * installed. An unknown name raises NameNotFoundException, which returns false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            android.content.pm.ApplicationInfo info = packageManager.getApplicationInfo(packageName, android.content.pm.PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LogUtils.error("AppHelper", "isInstalled: app does not exist", null);
            return false;
        }
    }

    public static void installApk(Context context, String fileName, String installTip) {
        try {
            File file = new File(fileName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("installDir", true);
            intent.putExtra("install_tip", installTip);
            intent.putExtra("system_install", true);
            // NEW_TASK lets a non-activity context start the intent. Any failure, such as no
            // activity handling it, is only logged, so the caller cannot tell whether an installer
            // opened.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error("AppHelper", "install app exception: ", e);
        }
    }
}
