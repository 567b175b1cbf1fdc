/*
 * Thin static wrappers over the platform's exit-reason history query and its SDK extension version
 * query.
 */
package app.identity;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.ext.SdkExtensions;

import java.util.List;

public abstract class ExitReasonHelper {
    public static List getProcessExitReasons(ActivityManager am) {
        // A pid of 0 and a maximum of 0 ask for every recorded exit, and a null package means the
        // caller's own.
        return am.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static List getProcessExitReasonsForPackage(ActivityManager am, String processName, int pid) {
        return am.getHistoricalProcessExitReasons(processName, pid, 0);
    }

    public static void logExitInfo(ApplicationExitInfo exitInfo) {
        exitInfo.toString();
    }

    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
    }
}
