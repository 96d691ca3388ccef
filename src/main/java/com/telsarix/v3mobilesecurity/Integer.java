/*
 * Holds six int constants with consecutive values, 2131492864 through 2131492869. Inside this
 * package the simple name Integer refers to this class, so java.lang.Integer has to be written out
 * in full or imported by name.
 */
package com.telsarix.v3mobilesecurity;

public final class Integer {
    public static final int abc_config_activityDefaultDur = 2131492865;
    public static final int abc_config_activityShortDur = 2131492866;
    public static final int abc_max_action_buttons = 2131492864;
    public static final int cancel_button_image_alpha = 2131492867;
    public static final int google_play_services_version = 2131492868;
    public static final int status_bar_notification_info_maxnum = 2131492869;

    public Integer() {
    }
}
