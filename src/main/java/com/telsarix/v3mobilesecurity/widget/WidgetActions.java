/*
 * Intent action strings that the widget providers listen for to redraw their widgets.
 */
package com.telsarix.v3mobilesecurity.widget;

public class WidgetActions {
    public static final String ACTION_UPDATE = "com.telsarix.v3mobilesecurity.action.widget.update";
    public static final String ACTION_UPDATE_FLASHLIGHT = "com.telsarix.v3mobilesecurity.action.widget.update.flashlight";
}
