/*
 * Holds 211 int constants, one per line, sorted by name. Their values rise by exactly one per
 * line, from 2130903040 at the first field to 2130903250 at the last, so a field's value is
 * 2130903040 plus its zero-based position. For example, activity_about is the 26th field, so its
 * value is 2130903040 + 25 = 2130903065. Every field is a compile-time constant and is copied into
 * the classes that read it. This range lies below those of Xml, GtmConfig, Dimen, Integer and
 * Menu2.
 */
package com.telsarix.v3mobilesecurity;

public final class Layout {
    /**
     * The 25 abc_ fields hold 2130903040 through 2130903064.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * The 64 activity_ fields run from 2130903065 here to 2130903128 at activity_wifionly_popup.
     */
    public static final int activity_about = 2130903065;
    public static final int activity_ad_container = 2130903066;
    public static final int activity_appdetail = 2130903067;
    public static final int activity_applocklist = 2130903068;
    public static final int activity_at_backup = 2130903069;
    public static final int activity_at_description = 2130903070;
    public static final int activity_at_dialog = 2130903071;
    public static final int activity_at_dialog_lock = 2130903072;
    public static final int activity_at_main = 2130903073;
    public static final int activity_at_message = 2130903074;
    public static final int activity_at_wizard = 2130903075;
    /**
     * The four activity_boost fields hold 2130903076 through 2130903079. The last of them keeps
     * its spelling as it stands.
     */
    public static final int activity_boost_applist = 2130903076;
    public static final int activity_boostmain = 2130903077;
    public static final int activity_boostrunning = 2130903078;
    public static final int activity_boostsetactivtiy = 2130903079;
    /**
     * The seven activity_callblock_ fields take 2130903080 through 2130903086 in line order.
     */
    public static final int activity_callblock_add_calllog = 2130903080;
    public static final int activity_callblock_add_direct_input = 2130903081;
    public static final int activity_callblock_add_select = 2130903082;
    public static final int activity_callblock_main = 2130903083;
    public static final int activity_callblock_number_list = 2130903084;
    public static final int activity_callblock_prefix = 2130903085;
    public static final int activity_callblock_prefix_list = 2130903086;
    public static final int activity_categorydetail = 2130903087;
    public static final int activity_categorylist = 2130903088;
    public static final int activity_clean_done = 2130903089;
    public static final int activity_clean_result = 2130903090;
    public static final int activity_cleaner_main = 2130903091;
    public static final int activity_delete_fail = 2130903092;
    public static final int activity_eulasupport = 2130903093;
    public static final int activity_flash_light = 2130903094;
    public static final int activity_flashlight_dialog = 2130903095;
    public static final int activity_global_iab = 2130903096;
    /**
     * activity_global_license (2130903097) and activity_lisence (2130903100) are two distinct
     * constants, so one cannot stand in for the other.
     */
    public static final int activity_global_license = 2130903097;
    public static final int activity_gwizard = 2130903098;
    public static final int activity_help = 2130903099;
    public static final int activity_lisence = 2130903100;
    public static final int activity_log = 2130903101;
    public static final int activity_new_main = 2130903102;
    public static final int activity_new_scan = 2130903103;
    public static final int activity_permission_setting = 2130903104;
    public static final int activity_pg_expired = 2130903105;
    public static final int activity_pg_multiview = 2130903106;
    public static final int activity_pg_player = 2130903107;
    public static final int activity_pg_selection = 2130903108;
    /**
     * The six activity_pincode_ fields hold 2130903109 through 2130903114.
     */
    public static final int activity_pincode_confirm = 2130903109;
    public static final int activity_pincode_full_screen = 2130903110;
    public static final int activity_pincode_mugshot = 2130903111;
    public static final int activity_pincode_newbackup = 2130903112;
    public static final int activity_pincode_newsetting = 2130903113;
    public static final int activity_pincode_setting = 2130903114;
    public static final int activity_preinstall_setting = 2130903115;
    public static final int activity_premium_dialog = 2130903116;
    public static final int activity_premium_info = 2130903117;
    /**
     * The five activity_update fields hold 2130903118 through 2130903122.
     * activity_update_popup_wifi (2130903121) is separate from activity_wifionly_popup
     * (2130903128).
     */
    public static final int activity_update = 2130903118;
    public static final int activity_update_fail = 2130903119;
    public static final int activity_update_popup_interneterr = 2130903120;
    public static final int activity_update_popup_wifi = 2130903121;
    public static final int activity_update_success = 2130903122;
    public static final int activity_us_guide = 2130903123;
    public static final int activity_us_log = 2130903124;
    public static final int activity_us_main = 2130903125;
    public static final int activity_us_result = 2130903126;
    public static final int activity_us_setting = 2130903127;
    public static final int activity_wifionly_popup = 2130903128;
    /**
     * boost_info_layout (2130903129) and btn_pincode_effect (2130903130) sit between the activity_
     * and card_ runs.
     */
    public static final int boost_info_layout = 2130903129;
    public static final int btn_pincode_effect = 2130903130;
    /**
     * The six card_ fields hold 2130903131 through 2130903136.
     */
    public static final int card_antitheft_off = 2130903131;
    public static final int card_device_weakpoint = 2130903132;
    public static final int card_safe_message = 2130903133;
    public static final int card_scan_malware = 2130903134;
    public static final int card_scan_preinstall_off = 2130903135;
    public static final int card_update_last = 2130903136;
    /**
     * The ten dialog_ fields hold 2130903137 through 2130903146.
     */
    public static final int dialog_alert = 2130903137;
    public static final int dialog_applock_noti = 2130903138;
    public static final int dialog_at_resetting_noti = 2130903139;
    public static final int dialog_at_warning = 2130903140;
    public static final int dialog_cb_end_call = 2130903141;
    public static final int dialog_cb_reason_list = 2130903142;
    public static final int dialog_pg_check = 2130903143;
    public static final int dialog_request_permission = 2130903144;
    public static final int dialog_urlscan_browsable = 2130903145;
    public static final int dialog_warnning_permission = 2130903146;
    public static final int drawer_main = 2130903147;
    public static final int fingerprint_dialog_container = 2130903148;
    /**
     * The ten fragment_ fields hold 2130903149 through 2130903158. The four numbered preinstall
     * fields in this group take 2130903153 through 2130903156 in the order of their suffixes.
     */
    public static final int fragment_admin = 2130903149;
    public static final int fragment_complete = 2130903150;
    public static final int fragment_pg_grid = 2130903151;
    public static final int fragment_pg_single = 2130903152;
    public static final int fragment_preinstall_01 = 2130903153;
    public static final int fragment_preinstall_02 = 2130903154;
    public static final int fragment_preinstall_03 = 2130903155;
    public static final int fragment_preinstall_04 = 2130903156;
    public static final int fragment_scan = 2130903157;
    public static final int fragment_update = 2130903158;
    /**
     * The 28 item_ fields hold 2130903159 through 2130903186.
     */
    public static final int item_appdetail_child = 2130903159;
    public static final int item_appdetail_group = 2130903160;
    public static final int item_applist = 2130903161;
    public static final int item_applist_head = 2130903162;
    public static final int item_applock_search = 2130903163;
    public static final int item_at_description = 2130903164;
    public static final int item_at_main = 2130903165;
    public static final int item_banner = 2130903166;
    public static final int item_billing_select = 2130903167;
    public static final int item_boost_excelist = 2130903168;
    public static final int item_boost_list = 2130903169;
    public static final int item_callblock_calllog = 2130903170;
    public static final int item_callblock_number = 2130903171;
    public static final int item_callblock_prefix = 2130903172;
    public static final int item_categorydetail = 2130903173;
    public static final int item_categorylist = 2130903174;
    public static final int item_cb_reason_list = 2130903175;
    /**
     * item_floating_help (2130903176) and item_floating_help2 (2130903177) are adjacent but
     * distinct values.
     */
    public static final int item_floating_help = 2130903176;
    public static final int item_floating_help2 = 2130903177;
    public static final int item_log_callblock = 2130903178;
    public static final int item_log_scan = 2130903179;
    public static final int item_log_scanevent = 2130903180;
    public static final int item_pg_group = 2130903181;
    public static final int item_sidemenu = 2130903182;
    public static final int item_titlebar = 2130903183;
    public static final int item_urlscan_browsable = 2130903184;
    public static final int item_us_log_msg = 2130903185;
    public static final int item_us_log_url = 2130903186;
    /**
     * The 45 layout_ fields hold 2130903187 through 2130903231.
     */
    public static final int layout_ahnlabshopevent = 2130903187;
    public static final int layout_applock_search_view = 2130903188;
    public static final int layout_applocknotilist = 2130903189;
    public static final int layout_at_description_header = 2130903190;
    public static final int layout_callblock_title = 2130903191;
    public static final int layout_card_title = 2130903192;
    public static final int layout_cleaner_list_item_content = 2130903193;
    public static final int layout_cleaner_list_item_header = 2130903194;
    public static final int layout_connect_error = 2130903195;
    public static final int layout_endofservice = 2130903196;
    public static final int layout_flashlight_camera = 2130903197;
    public static final int layout_go_premium_dialog = 2130903198;
    public static final int layout_main_safe = 2130903199;
    public static final int layout_main_warning = 2130903200;
    public static final int layout_notification_quick = 2130903201;
    public static final int layout_pg_grid_item = 2130903202;
    public static final int layout_pg_nodata = 2130903203;
    public static final int layout_pg_noimage = 2130903204;
    public static final int layout_pg_notice = 2130903205;
    public static final int layout_pg_pager_item = 2130903206;
    public static final int layout_pincode_popup_title = 2130903207;
    public static final int layout_popup_title = 2130903208;
    public static final int layout_secret_camera = 2130903209;
    /**
     * The ten layout_setting_ fields hold 2130903210 through 2130903219. The checkbox and
     * checkbox_reverse fields differ by one (2130903213 and 2130903214).
     */
    public static final int layout_setting_arrow_bottom = 2130903210;
    public static final int layout_setting_arrow_top = 2130903211;
    public static final int layout_setting_category = 2130903212;
    public static final int layout_setting_checkbox = 2130903213;
    public static final int layout_setting_checkbox_reverse = 2130903214;
    public static final int layout_setting_items_bottom = 2130903215;
    public static final int layout_setting_items_sub = 2130903216;
    public static final int layout_setting_items_top = 2130903217;
    public static final int layout_setting_switch = 2130903218;
    public static final int layout_setting_warning_arrow = 2130903219;
    public static final int layout_stepprogress = 2130903220;
    /**
     * The five layout_urlscan_set_ fields hold 2130903221 through 2130903225.
     */
    public static final int layout_urlscan_set_always = 2130903221;
    public static final int layout_urlscan_set_browser = 2130903222;
    public static final int layout_urlscan_set_complete = 2130903223;
    public static final int layout_urlscan_set_init = 2130903224;
    public static final int layout_urlscan_set_release = 2130903225;
    /**
     * The five numbered layout_us_guide fields take 2130903226 through 2130903230, followed by
     * layout_us_url at 2130903231.
     */
    public static final int layout_us_guide01 = 2130903226;
    public static final int layout_us_guide02 = 2130903227;
    public static final int layout_us_guide03 = 2130903228;
    public static final int layout_us_guide04 = 2130903229;
    public static final int layout_us_guide05 = 2130903230;
    public static final int layout_us_url = 2130903231;
    /**
     * The eight notification_ fields hold 2130903232 through 2130903239.
     */
    public static final int notification_media_action = 2130903232;
    public static final int notification_media_cancel_action = 2130903233;
    public static final int notification_template_big_media = 2130903234;
    public static final int notification_template_big_media_narrow = 2130903235;
    public static final int notification_template_lines = 2130903236;
    public static final int notification_template_media = 2130903237;
    public static final int notification_template_part_chronometer = 2130903238;
    public static final int notification_template_part_time = 2130903239;
    /**
     * prefer_header (2130903240) and preferfpheader (2130903241) are different constants, even
     * though their names differ only by an underscore and two letters.
     */
    public static final int prefer_header = 2130903240;
    public static final int preferfpheader = 2130903241;
    /**
     * The three select_dialog_ fields take 2130903242 through 2130903244, and
     * support_simple_spinner_dropdown_item follows at 2130903245.
     */
    public static final int select_dialog_item_material = 2130903242;
    public static final int select_dialog_multichoice_material = 2130903243;
    public static final int select_dialog_singlechoice_material = 2130903244;
    public static final int support_simple_spinner_dropdown_item = 2130903245;
    /**
     * The five widget_ fields hold 2130903246 through 2130903250, the top of the class's range.
     * They share their middle names with Xml's widget_*_config fields but not their values:
     * widget_scan_layout here is 2130903249, while Xml.widget_scan_config is 2131099657. Because
     * both are int, passing one in place of the other still compiles.
     */
    public static final int widget_booster_layout = 2130903246;
    public static final int widget_cleaner_layout = 2130903247;
    public static final int widget_flashlight_layout = 2130903248;
    public static final int widget_scan_layout = 2130903249;
    public static final int widget_shortcut_layout = 2130903250;

    /**
     * An instance carries no state, because all constants are static and are read as Layout.name.
     */
    public Layout() {
    }
}
