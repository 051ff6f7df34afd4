/*
 * Process-wide list of live activities: addActivity ignores null and duplicates, and
 * removeActivity drops one. The list holds strong references, so each activity added stays
 * reachable until it is removed.
 */
package zm.zmstudio.zmframework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有存活的Activity
 */
public class AtyManager {

    private static final AtyManager INSTANCE = new AtyManager();
    /**
     * Keeps the order in which activities were added.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private AtyManager() {
    }

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
