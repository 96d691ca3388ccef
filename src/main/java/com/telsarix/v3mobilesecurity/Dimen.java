/*
 * Holds 120 public static final int constants that other code reads through the class name. Each
 * one is a compile-time constant, so javac copies its value into every class that reads it, and
 * those classes keep the old number until they are recompiled. The values fill 2131361792 through
 * 2131361911 with no gap or repeat. That range does not overlap the ranges in Layout, Xml,
 * GtmConfig, Integer or Menu2, so each value here matches exactly one field among them. All fields
 * are plain int, so the compiler cannot catch a value from this class passed where another class's
 * value is meant.
 */
package com.telsarix.v3mobilesecurity;

/**
 * Fields are listed in name order, with capitalised names first, but for part of the abc_ group
 * the values do not follow that order.
 */
public final class Dimen {
    /**
     * The seven TextSize_ fields take consecutive values, 2131361809 through 2131361815, in line
     * order.
     */
    public static final int TextSize_Large = 2131361809;
    public static final int TextSize_Medium = 2131361810;
    public static final int TextSize_Micro = 2131361811;
    public static final int TextSize_Small = 2131361812;
    public static final int TextSize_XLarge = 2131361813;
    public static final int TextSize_XXLarge = 2131361814;
    public static final int TextSize_XXXLarge = 2131361815;
    /**
     * Seventeen abc_ fields hold the values 2131361792 through 2131361808, below the TextSize_
     * run, and they are spread among the other abc_ lines. So no field's value can be worked out
     * from the field above or below it in this group.
     */
    public static final int abc_action_bar_content_inset_material = 2131361805;
    public static final int abc_action_bar_default_height_material = 2131361793;
    public static final int abc_action_bar_default_padding_end_material = 2131361806;
    public static final int abc_action_bar_default_padding_start_material = 2131361807;
    /**
     * The abc_ fields outside that low group count up by one in line order, from 2131361816 here
     * to 2131361865 at abc_text_size_title_material, skipping over the low-group lines between
     * them.
     */
    public static final int abc_action_bar_icon_vertical_padding_material = 2131361816;
    public static final int abc_action_bar_overflow_padding_end_material = 2131361817;
    public static final int abc_action_bar_overflow_padding_start_material = 2131361818;
    public static final int abc_action_bar_progress_bar_size = 2131361794;
    public static final int abc_action_bar_stacked_max_height = 2131361819;
    public static final int abc_action_bar_stacked_tab_max_width = 2131361820;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131361821;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131361822;
    public static final int abc_action_button_min_height_material = 2131361823;
    public static final int abc_action_button_min_width_material = 2131361824;
    public static final int abc_action_button_min_width_overflow_material = 2131361825;
    /**
     * This is the lowest value in the class, 2131361792, even though the field sits partway down
     * the list.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131361792;
    public static final int abc_button_inset_horizontal_material = 2131361826;
    public static final int abc_button_inset_vertical_material = 2131361827;
    public static final int abc_button_padding_horizontal_material = 2131361828;
    public static final int abc_button_padding_vertical_material = 2131361829;
    public static final int abc_config_prefDialogWidth = 2131361797;
    public static final int abc_control_corner_material = 2131361830;
    public static final int abc_control_inset_material = 2131361831;
    public static final int abc_control_padding_material = 2131361832;
    public static final int abc_dialog_fixed_height_major = 2131361798;
    public static final int abc_dialog_fixed_height_minor = 2131361799;
    public static final int abc_dialog_fixed_width_major = 2131361800;
    public static final int abc_dialog_fixed_width_minor = 2131361801;
    public static final int abc_dialog_list_padding_vertical_material = 2131361833;
    public static final int abc_dialog_min_width_major = 2131361802;
    public static final int abc_dialog_min_width_minor = 2131361803;
    public static final int abc_dialog_padding_material = 2131361834;
    public static final int abc_dialog_padding_top_material = 2131361835;
    /**
     * These are separate constants from disabled_alpha_material_dark and
     * disabled_alpha_material_light further down: 2131361836 and 2131361837 here, against
     * 2131361871 and 2131361872 there. Dropping or adding the abc_ prefix therefore selects a
     * different entry.
     */
    public static final int abc_disabled_alpha_material_dark = 2131361836;
    public static final int abc_disabled_alpha_material_light = 2131361837;
    public static final int abc_dropdownitem_icon_width = 2131361838;
    public static final int abc_dropdownitem_text_padding_left = 2131361839;
    public static final int abc_dropdownitem_text_padding_right = 2131361840;
    public static final int abc_edit_text_inset_bottom_material = 2131361841;
    public static final int abc_edit_text_inset_horizontal_material = 2131361842;
    public static final int abc_edit_text_inset_top_material = 2131361843;
    public static final int abc_floating_window_z = 2131361844;
    public static final int abc_list_item_padding_horizontal_material = 2131361845;
    public static final int abc_panel_menu_list_width = 2131361846;
    public static final int abc_search_view_preferred_width = 2131361847;
    public static final int abc_search_view_text_min_width = 2131361804;
    public static final int abc_seekbar_track_background_height_material = 2131361848;
    public static final int abc_seekbar_track_progress_height_material = 2131361849;
    public static final int abc_select_dialog_padding_start_material = 2131361850;
    public static final int abc_switch_padding = 2131361808;
    public static final int abc_text_size_body_1_material = 2131361851;
    public static final int abc_text_size_body_2_material = 2131361852;
    public static final int abc_text_size_button_material = 2131361853;
    public static final int abc_text_size_caption_material = 2131361854;
    public static final int abc_text_size_display_1_material = 2131361855;
    public static final int abc_text_size_display_2_material = 2131361856;
    public static final int abc_text_size_display_3_material = 2131361857;
    public static final int abc_text_size_display_4_material = 2131361858;
    public static final int abc_text_size_headline_material = 2131361859;
    public static final int abc_text_size_large_material = 2131361860;
    public static final int abc_text_size_medium_material = 2131361861;
    public static final int abc_text_size_menu_material = 2131361862;
    public static final int abc_text_size_small_material = 2131361863;
    public static final int abc_text_size_subhead_material = 2131361864;
    public static final int abc_text_size_subtitle_material_toolbar = 2131361795;
    public static final int abc_text_size_title_material = 2131361865;
    public static final int abc_text_size_title_material_toolbar = 2131361796;
    /**
     * From here to the end of the class, each field is exactly one above the field before it,
     * running from 2131361866 to 2131361911 over the last 46 fields.
     */
    public static final int activity_horizontal_margin = 2131361866;
    public static final int activity_vertical_margin = 2131361867;
    public static final int cardview_compat_inset_shadow = 2131361868;
    public static final int cardview_default_elevation = 2131361869;
    public static final int cardview_default_radius = 2131361870;
    public static final int disabled_alpha_material_dark = 2131361871;
    public static final int disabled_alpha_material_light = 2131361872;
    /**
     * The 26 height_ fields hold 2131361873 through 2131361898 and differ only in their suffixes.
     * For example, height_1p2 (2131361879) and height_1_2 (2131361876) are distinct, as are
     * height_2p5 (2131361886) and height_2_5 (2131361885), so a one-character slip reads a
     * different value.
     */
    public static final int height_0p6 = 2131361873;
    public static final int height_1 = 2131361874;
    public static final int height_1_12 = 2131361875;
    public static final int height_1_2 = 2131361876;
    public static final int height_1_3 = 2131361877;
    public static final int height_1_6 = 2131361878;
    public static final int height_1p2 = 2131361879;
    public static final int height_1p3 = 2131361880;
    public static final int height_1p5 = 2131361881;
    public static final int height_1p8 = 2131361882;
    public static final int height_2 = 2131361883;
    public static final int height_2_3 = 2131361884;
    public static final int height_2_5 = 2131361885;
    public static final int height_2p5 = 2131361886;
    public static final int height_2p6 = 2131361887;
    public static final int height_2p7 = 2131361888;
    public static final int height_3 = 2131361889;
    public static final int height_3_12 = 2131361890;
    public static final int height_3_4 = 2131361891;
    public static final int height_3p2 = 2131361892;
    public static final int height_3p8 = 2131361893;
    public static final int height_4 = 2131361894;
    public static final int height_5 = 2131361895;
    public static final int height_5p2 = 2131361896;
    public static final int height_5p3 = 2131361897;
    public static final int height_6 = 2131361898;
    public static final int highlight_alpha_material_colored = 2131361899;
    public static final int highlight_alpha_material_dark = 2131361900;
    public static final int highlight_alpha_material_light = 2131361901;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361902;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131361903;
    public static final int item_touch_helper_swipe_escape_velocity = 2131361904;
    public static final int margin_green = 2131361905;
    public static final int notification_large_icon_height = 2131361906;
    public static final int notification_large_icon_width = 2131361907;
    public static final int notification_subtext_size = 2131361908;
    public static final int scan_progress_background_width = 2131361909;
    public static final int scan_progress_main_width = 2131361910;
    /**
     * This is the highest value in the class, 2131361911.
     */
    public static final int scan_progress_outline_width = 2131361911;

    /**
     * An instance has no fields of its own, because every constant is static and is read as
     * Dimen.name without creating an object.
     */
    public Dimen() {
    }
}
