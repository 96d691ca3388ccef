/*
 * Callback that receives the finished app list once loading completes.
 */
package com.telsarix.v3mobilesecurity.applock;

import java.util.ArrayList;

public interface AppListListener {
	void onAppsLoaded(ArrayList<AppInfo> loadedApps);
}
