/*
 * Result callback for one permission request: the manager reports either onGranted once, or
 * onDenied for the first refused name.
 */
package zm.zmstudio.zmframework.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限申请结果回调
 */
public abstract class PermissionsResultAction {

    /**
     * Filled and drained only by PermissionsManager, with the names still awaited.
     */
    final Set<String> permissions = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 所有申请的权限都已获得
     */
    public abstract void onGranted();

    /**
     * 某个权限被拒绝
     */
    public abstract void onDenied(String permission);
}
