/*
 * Holds one installed app's package name, label and icon as plain mutable fields, with an optional
 * list of child entries of the same type. The child list stays null until addSubItem first runs,
 * so getSubItems returns null for an entry that never received a child.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;

public class AppInfo {
    private String packageName;
    private String appName;
    private Drawable icon;

    private LinkedList<AppInfo> subItems;

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void addSubItem(AppInfo appInfo) {
        if (subItems == null) {
            subItems = new LinkedList<AppInfo>();
        }
        subItems.add(appInfo);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public LinkedList<AppInfo> getSubItems() {
        return subItems;
    }
}
