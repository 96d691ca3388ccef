/*
 * Holds eleven int constants whose values rise by one in line order, from 2131099648 to
 * 2131099658. They are copied into callers at compile time.
 */
package com.telsarix.v3mobilesecurity;

public final class Xml {
    public static final int app_tracker = 2131099648;
    public static final int at_admin_permission = 2131099649;
    public static final int global_tracker = 2131099650;
    public static final int preferfpsetting = 2131099651;
    public static final int prefersetting = 2131099652;
    public static final int search = 2131099653;
    /**
     * The five widget_*_config fields hold 2131099654 through 2131099658. They match the suffixes
     * of Layout's widget_*_layout fields but none of their values.
     */
    public static final int widget_booster_config = 2131099654;
    public static final int widget_cleaner_config = 2131099655;
    public static final int widget_flashlight_config = 2131099656;
    public static final int widget_scan_config = 2131099657;
    public static final int widget_shortcut_config = 2131099658;

    public Xml() {
    }
}
