/*
 * Coordinates runtime permission requests through a single instance. A request keeps only the
 * names that are declared in the manifest, are dangerous, are not yet granted and are not
 * repeated; this happens on Android M and later only. If none remain, action.onGranted runs at
 * once. Otherwise the action records the missing names, joins pending, and the system dialog is
 * started with request code 1. The activity's result callback has to pass results to
 * notifyPermissionsChange, which ends an action with onDenied at the first refusal or with
 * onGranted once its set is empty.
 */
package zm.zmstudio.zmframework.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限管理：未声明的权限和非危险权限视为已获得，其余缺少的权限统一申请，结果回调给等待中的action
 */
public class PermissionsManager {

    /**
     * One instance per process, so pending is shared by requests from every activity.
     */
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    /**
     * Actions waiting for results; each one leaves on its first denial or once all its names are
     * granted.
     */
    private final List<PermissionsResultAction> pending = new ArrayList<PermissionsResultAction>();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] permissions = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        requestPermissionsIfNecessaryForResult(activity, permissions == null ? new String[0] : permissions, action);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        Set<String> declared = declaredPermissions(activity);
        List<String> missing = new ArrayList<String>();
        // Below M, permissions are granted at install time, so missing stays empty and onGranted
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                // Example: CAMERA (dangerous, not granted), INTERNET (normal) and an undeclared
                // name give missing = [CAMERA].
                if (declared.contains(p) && isDangerous(activity, p)
                        && ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED
                        && !missing.contains(p)) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            // The action accumulates the names of every call it is passed to.
            action.permissions.addAll(missing);
            pending.add(action);
        }
        // A null action still opens the dialog, but nothing is told of the outcome.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Walks the shorter of the two arrays; a name no pending action waits for changes nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Iterator<PermissionsResultAction> it = pending.iterator();
            while (it.hasNext()) {
                PermissionsResultAction action = it.next();
                // Each action reacts only to names in its own set; removing the name also marks it
                // as answered.
                if (!action.permissions.remove(permissions[i])) {
                    continue;
                }
                // A refusal ends the action at once; its other names are never reported, since it
                // is no longer pending. Example: waiting for {CAMERA, RECORD_AUDIO} with both
                // granted, the set shrinks to {RECORD_AUDIO}, then empties, and onGranted runs
                // once.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    it.remove();
                    action.onDenied(permissions[i]);
                } else if (action.permissions.isEmpty()) {
                    it.remove();
                    action.onGranted();
                }
            }
        }
    }

    /**
     * An empty set on lookup failure means nothing counts as declared.
     */
    private static Set<String> declaredPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return new HashSet<String>(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new HashSet<String>();
    }

    private static boolean isDangerous(Activity activity, String permission) {
        try {
            PermissionInfo info = activity.getPackageManager().getPermissionInfo(permission, 0);
            // PROTECTION_MASK_BASE strips flag bits before comparing; a permission the system does
            // not know counts as not dangerous and is filtered out.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
