/*
 * Gathers the app's view and menu item ids from the generated R.id class into one holder of public
 * static final int fields, so other code can name an id through this class instead of R.id. Each
 * field takes the value of the R.id entry with exactly the same name, so the two never disagree.
 * The fields do not depend on each other. The class has no methods, no lookup by name and no
 * required order of access. A caller reads the field it needs and passes the int to any platform
 * call that expects a resource id, such as findViewById or a comparison with MenuItem.getItemId().
 */
package com.telsarix.v3mobilesecurity;

/**
 * Every member is static, so an instance adds nothing and all access goes through the class name.
 * Because the class is final it cannot be subclassed to add or shadow ids. With no declared
 * constructor, Java still supplies the default public one.
 */
public final class ViewIdResources {
    /**
     * Every field in this class follows one rule: its name matches the R.id entry it reads. If an
     * id is renamed or removed in the resources, R.id loses that entry and this class stops
     * compiling, rather than failing later at run time. A new id needs a matching line here before
     * callers can use it through this class.
     */
    public static final int account_btn = R.id.account_btn;
    public static final int action0 = R.id.action0;
    /**
     * The action_ ids are plain ints. A switch over them needs constant case labels. A static
     * final int is a constant expression only when its initializer is one, so switch cases on
     * these fields compile only if the matching R.id entries are compile-time constants. If they
     * are not, the comparisons must be written as if/else chains.
     */
    public static final int action_at_mugshot = R.id.action_at_mugshot;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_boost_add = R.id.action_boost_add;
    public static final int action_boost_del = R.id.action_boost_del;
    public static final int action_boost_setting = R.id.action_boost_setting;
    /**
     * action_cb_add and action_cb_log are two separate ids, as are action_us_guide and
     * action_us_log_remove. A handler that checks one of them never matches the other, even though
     * the names share a prefix.
     */
    public static final int action_cb_add = R.id.action_cb_add;
    public static final int action_cb_log = R.id.action_cb_log;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    /**
     * action_mugshot, action_at_mugshot, action_pg_mugshot and action_setting_mugshot are four
     * distinct fields with four distinct values. Code that must react to all of them has to test
     * each one.
     */
    public static final int action_mugshot = R.id.action_mugshot;
    public static final int action_pg_add = R.id.action_pg_add;
    public static final int action_pg_check_all = R.id.action_pg_check_all;
    public static final int action_pg_clear = R.id.action_pg_clear;
    public static final int action_pg_hide = R.id.action_pg_hide;
    public static final int action_pg_mugshot = R.id.action_pg_mugshot;
    public static final int action_pg_recovery = R.id.action_pg_recovery;
    public static final int action_pg_remove = R.id.action_pg_remove;
    public static final int action_pg_select = R.id.action_pg_select;
    public static final int action_scan_log = R.id.action_scan_log;
    public static final int action_search = R.id.action_search;
    public static final int action_setting_mugshot = R.id.action_setting_mugshot;
    public static final int action_us_guide = R.id.action_us_guide;
    public static final int action_us_log_remove = R.id.action_us_log_remove;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    /**
     * addNumber is a single id. Nothing in this class ties it to the number-related fields further
     * down, such as blocked_number or trusted_number.
     */
    public static final int addNumber = R.id.addNumber;
    public static final int adjust_height = R.id.adjust_height;
    public static final int adjust_width = R.id.adjust_width;
    public static final int agreetext = R.id.agreetext;
    public static final int telsarix_global_button_agree_layout = R.id.telsarix_global_button_agree_layout;
    public static final int telsarix_global_layout_2 = R.id.telsarix_global_layout_2;
    public static final int alertTitle = R.id.alertTitle;
    public static final int alert_main = R.id.alert_main;
    /**
     * always, never, ifRoom, withText and collapseActionView read like option names, but here each
     * is just one resource id int. They are not bit flags. OR-ing two of them produces a number
     * that matches no id and means no set of options.
     */
    public static final int always = R.id.always;
    /**
     * appIcon, app_icon and appicon are three different fields with three different ids, and
     * appName, app_name and appname work the same way. Using the wrong spelling still compiles,
     * but findViewById then returns null or a different view, depending on which ids the inflated
     * layout actually contains.
     */
    public static final int appIcon = R.id.appIcon;
    public static final int appList = R.id.appList;
    public static final int appName = R.id.appName;
    public static final int app_icon = R.id.app_icon;
    public static final int app_info = R.id.app_info;
    public static final int app_name = R.id.app_name;
    public static final int app_size = R.id.app_size;
    public static final int app_version = R.id.app_version;
    public static final int appchk = R.id.appchk;
    public static final int appemptylist = R.id.appemptylist;
    public static final int appicon = R.id.appicon;
    public static final int appmem = R.id.appmem;
    public static final int appname = R.id.appname;
    /**
     * findViewById searches only the hierarchy it is called on. If no view in that hierarchy
     * carries the given id, it returns null. A field existing here therefore does not mean its
     * view is present on every screen.
     */
    public static final int arrow = R.id.arrow;
    public static final int atmainlayout = R.id.atmainlayout;
    /**
     * auto, dark, light, normal, none and standard are ids, not mode values. Passing one where a
     * theme, layout mode or visibility constant is expected gives a large resource-id number
     * instead of the option the name suggests.
     */
    public static final int auto = R.id.auto;
    public static final int backup_cancel_btn = R.id.backup_cancel_btn;
    public static final int banner_container = R.id.banner_container;
    public static final int beginning = R.id.beginning;
    public static final int bi_icon = R.id.bi_icon;
    public static final int bi_img = R.id.bi_img;
    /**
     * block_global_incoming_call, block_unknown and block_unknown_number_alert are three unrelated
     * ints. Turning one related view on or off through its id has no effect on the others.
     */
    public static final int block_global_incoming_call = R.id.block_global_incoming_call;
    public static final int block_unknown = R.id.block_unknown;
    public static final int block_unknown_number_alert = R.id.block_unknown_number_alert;
    public static final int blocked_category = R.id.blocked_category;
    public static final int blocked_number = R.id.blocked_number;
    /**
     * boosterwidgetbtn and the other widget button ids (cleanerwidgetbtn, flashlightwidgetbtn,
     * scanwidgetbtn, widgetv3mainbtn) are useful with RemoteViews. There, the id is resolved only
     * when the layout is applied in another process, so a wrong field causes no error at the call
     * site that sets the click or text.
     */
    public static final int boosterwidgetbtn = R.id.boosterwidgetbtn;
    public static final int boostsetaddbtn = R.id.boostsetaddbtn;
    public static final int btCloud = R.id.btCloud;
    public static final int btnBuy = R.id.btnBuy;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnClose = R.id.btnClose;
    public static final int btnMenu = R.id.btnMenu;
    /**
     * btnNext, btnNext2 and btn_next are three different ids. btnNext2 is its own entry, and its
     * value has no arithmetic relation to btnNext.
     */
    public static final int btnNext = R.id.btnNext;
    public static final int btnNext2 = R.id.btnNext2;
    public static final int btnPrev = R.id.btnPrev;
    public static final int btnProcess = R.id.btnProcess;
    public static final int btnProgress = R.id.btnProgress;
    public static final int btnScan = R.id.btnScan;
    /**
     * The btn_ fields and the btnX fields use two naming styles but are separate entries. For
     * example, btn_setting and settingBtn hold different values, so a listener set with one id is
     * not found through the other.
     */
    public static final int btn_add = R.id.btn_add;
    public static final int btn_clean = R.id.btn_clean;
    public static final int btn_clean_again = R.id.btn_clean_again;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int btn_contact = R.id.btn_contact;
    public static final int btn_del = R.id.btn_del;
    public static final int btn_finish = R.id.btn_finish;
    public static final int btn_info = R.id.btn_info;
    public static final int btn_layout = R.id.btn_layout;
    public static final int btn_left = R.id.btn_left;
    public static final int btn_next = R.id.btn_next;
    /**
     * The btn_notification_quick_ ids go with the text_notification_quick_ and
     * image_notification_quick_ fields further down. Each button, text and image has its own id,
     * so updating the text for one quick action requires its text_ field, not its btn_ field.
     */
    public static final int btn_notification_quick_booster = R.id.btn_notification_quick_booster;
    public static final int btn_notification_quick_clear = R.id.btn_notification_quick_clear;
    public static final int btn_notification_quick_light = R.id.btn_notification_quick_light;
    public static final int btn_notification_quick_main = R.id.btn_notification_quick_main;
    public static final int btn_notification_quick_scan = R.id.btn_notification_quick_scan;
    /**
     * btn_pg_expired_premium and btn_pg_expired_restore are distinct. A click handler shared by
     * both must branch on View.getId() against each field.
     */
    public static final int btn_pg_expired_premium = R.id.btn_pg_expired_premium;
    public static final int btn_pg_expired_restore = R.id.btn_pg_expired_restore;
    public static final int btn_pg_notice_close = R.id.btn_pg_notice_close;
    public static final int btn_pg_player = R.id.btn_pg_player;
    public static final int btn_right = R.id.btn_right;
    public static final int btn_setting = R.id.btn_setting;
    public static final int btn_str = R.id.btn_str;
    public static final int btn_update = R.id.btn_update;
    public static final int btn_urlscan_set = R.id.btn_urlscan_set;
    public static final int btn_us_result = R.id.btn_us_result;
    public static final int btn_x = R.id.btn_x;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int buy_category = R.id.buy_category;
    public static final int buy_iab_btn = R.id.buy_iab_btn;
    public static final int buy_license_btn = R.id.buy_license_btn;
    public static final int ca_cnt = R.id.ca_cnt;
    public static final int ca_info = R.id.ca_info;
    public static final int cacheCheck = R.id.cacheCheck;
    public static final int callblocklist = R.id.callblocklist;
    public static final int calllog_above = R.id.calllog_above;
    public static final int calllog_below = R.id.calllog_below;
    public static final int calllog_contact_name = R.id.calllog_contact_name;
    public static final int calllog_date = R.id.calllog_date;
    public static final int calllog_icon = R.id.calllog_icon;
    public static final int calllog_number = R.id.calllog_number;
    public static final int calllog_type = R.id.calllog_type;
    public static final int camera_preview = R.id.camera_preview;
    /**
     * cancel_action, cancel_btn and cancel_button are three separate ids. Which one a layout uses
     * decides which field finds its view.
     */
    public static final int cancel_action = R.id.cancel_action;
    public static final int cancel_btn = R.id.cancel_btn;
    public static final int cancel_button = R.id.cancel_button;
    public static final int category_list = R.id.category_list;
    public static final int check_pg_pager_item = R.id.check_pg_pager_item;
    public static final int check_us_main = R.id.check_us_main;
    /**
     * checkbox is the app's own R.id entry. Its value differs from any similarly named framework
     * id under android.R.id, because the two come from different resource packages.
     */
    public static final int checkbox = R.id.checkbox;
    public static final int chronometer = R.id.chronometer;
    public static final int ckb_item_urlscan_browsable = R.id.ckb_item_urlscan_browsable;
    public static final int cleaned_size = R.id.cleaned_size;
    public static final int cleaned_unit = R.id.cleaned_unit;
    public static final int cleanerwidgetbtn = R.id.cleanerwidgetbtn;
    /**
     * close, closeBtn and close_btn are distinct ids. Each matches only a view declared with that
     * exact name.
     */
    public static final int close = R.id.close;
    public static final int closeBtn = R.id.closeBtn;
    public static final int close_btn = R.id.close_btn;
    public static final int coach = R.id.coach;
    public static final int collapseActionView = R.id.collapseActionView;
    public static final int completeView = R.id.completeView;
    public static final int conErrView = R.id.conErrView;
    /**
     * content is the app's R.id.content, not android.R.id.content. The framework id points to the
     * window's content container, while this one is an app package id with a different number, so
     * the two never compare equal.
     */
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int count = R.id.count;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int dark = R.id.dark;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int del_btn = R.id.del_btn;
    /**
     * des_admin, des_alert and des_private are separate ids. The same is true of the other _admin
     * fields, done_admin, img_admin and ttl_admin.
     */
    public static final int des_admin = R.id.des_admin;
    public static final int des_alert = R.id.des_alert;
    public static final int des_private = R.id.des_private;
    /**
     * desc, desc_list and description_list are three unrelated ids despite the shared stem.
     */
    public static final int desc = R.id.desc;
    public static final int desc_list = R.id.desc_list;
    public static final int description_list = R.id.description_list;
    public static final int dest_icon = R.id.dest_icon;
    public static final int dest_name = R.id.dest_name;
    public static final int detail_list = R.id.detail_list;
    public static final int devapplist = R.id.devapplist;
    public static final int dialog_content = R.id.dialog_content;
    public static final int dialog_title = R.id.dialog_title;
    public static final int direct_input = R.id.direct_input;
    /**
     * The direct_number_ and direct_prefix_ fields come in pairs of arrow and count. A count id
     * finds only its own text view, never the arrow next to it.
     */
    public static final int direct_number_arrow = R.id.direct_number_arrow;
    public static final int direct_number_count = R.id.direct_number_count;
    public static final int direct_prefix_arrow = R.id.direct_prefix_arrow;
    public static final int direct_prefix_count = R.id.direct_prefix_count;
    public static final int disableHome = R.id.disableHome;
    public static final int divider = R.id.divider;
    public static final int dlSideMenu = R.id.dlSideMenu;
    public static final int dlg_content_scroll = R.id.dlg_content_scroll;
    public static final int done_admin = R.id.done_admin;
    /**
     * edit_billing_ ids, like the other edit_ fields, give a view only through lookup. The int
     * itself says nothing about the view's type: findViewById returns a View that the caller
     * casts, and a cast to the wrong class fails with ClassCastException at run time.
     */
    public static final int edit_billing_telsarix_1 = R.id.edit_billing_telsarix_1;
    public static final int edit_billing_telsarix_2 = R.id.edit_billing_telsarix_2;
    public static final int edit_lock_message = R.id.edit_lock_message;
    public static final int edit_prefix = R.id.edit_prefix;
    public static final int edit_query = R.id.edit_query;
    public static final int edit_trusted_number = R.id.edit_trusted_number;
    public static final int effect_ring = R.id.effect_ring;
    public static final int empty_calllog_msg = R.id.empty_calllog_msg;
    public static final int emptyblockphonenumber = R.id.emptyblockphonenumber;
    public static final int emptyblockprefixnumber = R.id.emptyblockprefixnumber;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int engineVer = R.id.engineVer;
    public static final int eos_webview = R.id.eos_webview;
    public static final int evaluation = R.id.evaluation;
    public static final int exceemptylist = R.id.exceemptylist;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    /**
     * fingerlinearlayout, fingerprint_icon, fingerprint_status and fingerset are four independent
     * ids. A layout that lacks any one of them returns null for that lookup alone.
     */
    public static final int fingerlinearlayout = R.id.fingerlinearlayout;
    public static final int fingerprint_icon = R.id.fingerprint_icon;
    public static final int fingerprint_status = R.id.fingerprint_status;
    public static final int fingerset = R.id.fingerset;
    public static final int finishoptview = R.id.finishoptview;
    public static final int flashlightwidgetbtn = R.id.flashlightwidgetbtn;
    public static final int flashlightwidgettxt = R.id.flashlightwidgettxt;
    /**
     * flipper_urlscan_set and flipper_us_guide name different views. Switching pages on one does
     * not affect the other.
     */
    public static final int flipper_urlscan_set = R.id.flipper_urlscan_set;
    public static final int flipper_us_guide = R.id.flipper_us_guide;
    public static final int flpr_content = R.id.flpr_content;
    public static final int fragmentSafe = R.id.fragmentSafe;
    public static final int fragmentWarning = R.id.fragmentWarning;
    public static final int global_agreetoggle = R.id.global_agreetoggle;
    public static final int global_premium_telsarix = R.id.global_premium_telsarix;
    public static final int global_premium_telsarix_button = R.id.global_premium_telsarix_button;
    public static final int global_premium_telsarix_button_above = R.id.global_premium_telsarix_button_above;
    public static final int global_premium_telsarix_email_button = R.id.global_premium_telsarix_email_button;
    public static final int global_premium_google = R.id.global_premium_google;
    public static final int global_premium_google_button = R.id.global_premium_google_button;
    /**
     * With a RadioGroup, getCheckedRadioButtonId returns -1 when no button is selected. For
     * example, if neither global_premium_radio_month nor global_premium_radio_year is checked, the
     * result matches neither field, and code must handle that case separately.
     */
    public static final int global_premium_radio_group = R.id.global_premium_radio_group;
    public static final int global_premium_radio_month = R.id.global_premium_radio_month;
    public static final int global_premium_radio_year = R.id.global_premium_radio_year;
    public static final int grid_pg_grid = R.id.grid_pg_grid;
    public static final int grid_pg_selection = R.id.grid_pg_selection;
    public static final int head_title = R.id.head_title;
    public static final int helpcloudbtn = R.id.helpcloudbtn;
    /**
     * home is the app's R.id.home. The action bar's Up button reports android.R.id.home, a
     * framework id with a different value, so a menu handler that compares the selected item with
     * this field does not match that button.
     */
    public static final int home = R.id.home;
    /**
     * homeAsUp, showHome, showTitle, showCustom, useLogo and disableHome are ids here, not
     * display-option flags. Combining them with | does not build a display mode.
     */
    public static final int homeAsUp = R.id.homeAsUp;
    public static final int iab_select = R.id.iab_select;
    /**
     * icon, image, text, title and similar short names are app ids, each distinct from any
     * framework id with the same name under android.R.id.
     */
    public static final int icon = R.id.icon;
    public static final int iconBlock = R.id.iconBlock;
    public static final int iconG = R.id.iconG;
    public static final int iconL = R.id.iconL;
    public static final int iconLOFF = R.id.iconLOFF;
    public static final int iconU = R.id.iconU;
    /**
     * icon_only is one id. Its name has no meaning for how any view is drawn.
     */
    public static final int icon_only = R.id.icon_only;
    public static final int ifRoom = R.id.ifRoom;
    public static final int image = R.id.image;
    public static final int image_coach_arrow = R.id.image_coach_arrow;
    /**
     * The image_, img_ and text_ fields often differ only by prefix. For example,
     * image_item_pg_group and text_item_pg_group_title sit in the same item but have separate ids,
     * so each view needs its own lookup.
     */
    public static final int image_item_pg_group = R.id.image_item_pg_group;
    public static final int image_item_urlscan_browsable = R.id.image_item_urlscan_browsable;
    public static final int image_item_us_log_msg_arrow = R.id.image_item_us_log_msg_arrow;
    public static final int image_item_us_log_url_arrow = R.id.image_item_us_log_url_arrow;
    public static final int image_notification_quick_light = R.id.image_notification_quick_light;
    public static final int image_notification_quick_scan = R.id.image_notification_quick_scan;
    public static final int image_pg_selection_coach_arrow = R.id.image_pg_selection_coach_arrow;
    public static final int image_scan_icon = R.id.image_scan_icon;
    public static final int image_update_icon = R.id.image_update_icon;
    public static final int image_urlscan_set_always_step2 = R.id.image_urlscan_set_always_step2;
    public static final int image_urlscan_set_browser_icon_step3 = R.id.image_urlscan_set_browser_icon_step3;
    public static final int image_urlscan_set_clear_step1 = R.id.image_urlscan_set_clear_step1;
    public static final int image_urlscan_set_icon = R.id.image_urlscan_set_icon;
    public static final int image_us_guide_indicator = R.id.image_us_guide_indicator;
    public static final int image_us_main_browser = R.id.image_us_main_browser;
    public static final int image_us_main_coach_arrow = R.id.image_us_main_coach_arrow;
    public static final int image_us_main_url_result = R.id.image_us_main_url_result;
    public static final int img_admin = R.id.img_admin;
    public static final int img_pg_grid_item = R.id.img_pg_grid_item;
    public static final int img_pg_grid_item_open = R.id.img_pg_grid_item_open;
    public static final int img_pg_grid_item_select = R.id.img_pg_grid_item_select;
    public static final int img_pg_grid_item_select_frame = R.id.img_pg_grid_item_select_frame;
    public static final int img_pg_grid_video_item = R.id.img_pg_grid_video_item;
    public static final int img_pg_pager_item = R.id.img_pg_pager_item;
    public static final int img_pg_pager_item_error = R.id.img_pg_pager_item_error;
    public static final int img_pg_pager_item_video = R.id.img_pg_pager_item_video;
    public static final int img_stepprogress_step = R.id.img_stepprogress_step;
    public static final int indicator = R.id.indicator;
    public static final int info = R.id.info;
    public static final int infoTxt = R.id.infoTxt;
    public static final int info_btn = R.id.info_btn;
    public static final int input_done = R.id.input_done;
    /**
     * A resource id like item_touch_helper_previous_elevation can also be used as a key for
     * View.setTag(int, Object). The platform accepts only application resource ids as such keys
     * and throws IllegalArgumentException for other values.
     */
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int ivArrowRight = R.id.ivArrowRight;
    public static final int ivBI = R.id.ivBI;
    public static final int ivBooster = R.id.ivBooster;
    public static final int ivDeviceState = R.id.ivDeviceState;
    public static final int ivExample = R.id.ivExample;
    public static final int ivIcon = R.id.ivIcon;
    public static final int ivMalwareIcon = R.id.ivMalwareIcon;
    public static final int ivMugshot = R.id.ivMugshot;
    public static final int ivNewOne = R.id.ivNewOne;
    public static final int ivPremium = R.id.ivPremium;
    public static final int ivPrivacyState = R.id.ivPrivacyState;
    public static final int ivResult = R.id.ivResult;
    public static final int ivRight = R.id.ivRight;
    public static final int ivSafe = R.id.ivSafe;
    public static final int ivScan = R.id.ivScan;
    public static final int ivScanState = R.id.ivScanState;
    public static final int ivTheft = R.id.ivTheft;
    public static final int ivTitle = R.id.ivTitle;
    public static final int ivUpdateMobile = R.id.ivUpdateMobile;
    public static final int ivUpdateState = R.id.ivUpdateState;
    public static final int ivUpdateWifi = R.id.ivUpdateWifi;
    public static final int ivUtil = R.id.ivUtil;
    public static final int ivWarning = R.id.ivWarning;
    /**
     * key0 through key9 are ten separate fields. Their values need not be consecutive, so a digit
     * must be mapped to its field explicitly. For example, digit 3 maps to key3 rather than to
     * key0 + 3, which may name a different id or none at all.
     */
    public static final int key0 = R.id.key0;
    public static final int key1 = R.id.key1;
    public static final int key2 = R.id.key2;
    public static final int key3 = R.id.key3;
    public static final int key4 = R.id.key4;
    public static final int key5 = R.id.key5;
    public static final int key6 = R.id.key6;
    public static final int key7 = R.id.key7;
    public static final int key8 = R.id.key8;
    public static final int key9 = R.id.key9;
    /**
     * keyNothing and key_delete have no numeric link to the digit keys. The same is true of
     * key_table and keys, which are separate ids from the individual key fields.
     */
    public static final int keyNothing = R.id.keyNothing;
    public static final int key_delete = R.id.key_delete;
    public static final int key_table = R.id.key_table;
    public static final int keys = R.id.keys;
    public static final int layout_about_main = R.id.layout_about_main;
    /**
     * The layout_ fields name containers. Getting one by id returns the container itself, and its
     * children still need their own ids to be looked up.
     */
    public static final int layout_firtline = R.id.layout_firtline;
    public static final int layout_pg_multiview = R.id.layout_pg_multiview;
    public static final int layout_pg_multiview_background = R.id.layout_pg_multiview_background;
    public static final int layout_pg_multiview_progress = R.id.layout_pg_multiview_progress;
    /**
     * layout_pg_nodata, layout_pg_noimage and layout_pg_notice are distinct. Showing or hiding one
     * does nothing to the others.
     */
    public static final int layout_pg_nodata = R.id.layout_pg_nodata;
    public static final int layout_pg_noimage = R.id.layout_pg_noimage;
    public static final int layout_pg_notice = R.id.layout_pg_notice;
    public static final int layout_pg_player_base = R.id.layout_pg_player_base;
    public static final int layout_pg_player_controller = R.id.layout_pg_player_controller;
    public static final int layout_pg_selection_coach = R.id.layout_pg_selection_coach;
    public static final int layout_pg_single_information = R.id.layout_pg_single_information;
    public static final int layout_scan_percent = R.id.layout_scan_percent;
    public static final int layout_scan_progress_scan = R.id.layout_scan_progress_scan;
    public static final int layout_sm_main = R.id.layout_sm_main;
    public static final int layout_stepprogress = R.id.layout_stepprogress;
    public static final int layout_stepprogress_base = R.id.layout_stepprogress_base;
    public static final int layout_urlscan_set_always = R.id.layout_urlscan_set_always;
    public static final int layout_urlscan_set_browser = R.id.layout_urlscan_set_browser;
    public static final int layout_urlscan_set_browser_step3 = R.id.layout_urlscan_set_browser_step3;
    public static final int layout_urlscan_set_complete = R.id.layout_urlscan_set_complete;
    public static final int layout_urlscan_set_init = R.id.layout_urlscan_set_init;
    public static final int layout_urlscan_set_release = R.id.layout_urlscan_set_release;
    public static final int layout_us_log_nodata = R.id.layout_us_log_nodata;
    public static final int layout_us_main_coach = R.id.layout_us_main_coach;
    public static final int layout_us_main_url_result = R.id.layout_us_main_url_result;
    public static final int layout_us_setting = R.id.layout_us_setting;
    public static final int license = R.id.license;
    public static final int licensepurchasebtn = R.id.licensepurchasebtn;
    public static final int light = R.id.light;
    /**
     * line1 and line3 exist here with no line2 field. Looking up a middle line by number has
     * nothing to refer to.
     */
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int listMode = R.id.listMode;
    public static final int list_calllog = R.id.list_calllog;
    public static final int list_clean = R.id.list_clean;
    public static final int list_dialog_urlscan_browsable = R.id.list_dialog_urlscan_browsable;
    public static final int list_item = R.id.list_item;
    public static final int list_us_log = R.id.list_us_log;
    /**
     * The ll, rl, tv, iv and tb prefixes are only naming conventions. Each value is an int with no
     * type, so the class the caller casts to must match the view declared in the layout.
     */
    public static final int llBody = R.id.llBody;
    public static final int llBtns = R.id.llBtns;
    public static final int llButton = R.id.llButton;
    public static final int llExpand = R.id.llExpand;
    public static final int llMalwareName = R.id.llMalwareName;
    public static final int llNoLogs = R.id.llNoLogs;
    public static final int llSafeStatus = R.id.llSafeStatus;
    public static final int llScanOption = R.id.llScanOption;
    public static final int llScanProcess = R.id.llScanProcess;
    public static final int llTitleText = R.id.llTitleText;
    public static final int llType = R.id.llType;
    public static final int loading_img = R.id.loading_img;
    public static final int lockToggle = R.id.lockToggle;
    public static final int lock_btn = R.id.lock_btn;
    public static final int lock_message = R.id.lock_message;
    public static final int lvCards = R.id.lvCards;
    public static final int lvLogs = R.id.lvLogs;
    public static final int lvSideMenu = R.id.lvSideMenu;
    public static final int main = R.id.main;
    /**
     * mainContainer, mainContiner, mainContent, mainView and main are five separate ids. The
     * slightly different spellings do not point to the same view.
     */
    public static final int mainContainer = R.id.mainContainer;
    public static final int mainContent = R.id.mainContent;
    public static final int mainContiner = R.id.mainContiner;
    public static final int mainView = R.id.mainView;
    public static final int media_actions = R.id.media_actions;
    public static final int meminfobar = R.id.meminfobar;
    public static final int middle = R.id.middle;
    public static final int mugshot_desc = R.id.mugshot_desc;
    public static final int mugshot_timestamp = R.id.mugshot_timestamp;
    public static final int mugshot_title_icon = R.id.mugshot_title_icon;
    public static final int multiply = R.id.multiply;
    public static final int name = R.id.name;
    public static final int never = R.id.never;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int noti_text = R.id.noti_text;
    public static final int number = R.id.number;
    /**
     * ok_Btn keeps the capital B. A lookup must use the name exactly as it appears here.
     */
    public static final int ok_Btn = R.id.ok_Btn;
    public static final int openLicense = R.id.openLicense;
    public static final int optmeminfotxt = R.id.optmeminfotxt;
    public static final int optprogresstxt = R.id.optprogresstxt;
    public static final int optresulttxt = R.id.optresulttxt;
    public static final int pageView = R.id.pageView;
    public static final int pager_pg_single = R.id.pager_pg_single;
    public static final int parentPanel = R.id.parentPanel;
    public static final int per_img = R.id.per_img;
    public static final int per_list = R.id.per_list;
    public static final int per_set_btn = R.id.per_set_btn;
    /**
     * permission01 through permission06 are separate fields. Code that walks them in order must
     * list all six explicitly rather than computing an id from an index.
     */
    public static final int permission01 = R.id.permission01;
    public static final int permission02 = R.id.permission02;
    public static final int permission03 = R.id.permission03;
    public static final int permission04 = R.id.permission04;
    public static final int permission05 = R.id.permission05;
    public static final int permission06 = R.id.permission06;
    public static final int permission_txt = R.id.permission_txt;
    /**
     * pincode_confirm, pincode_dim and pincode_input are three independent ids. One being present
     * in a layout does not guarantee the others are.
     */
    public static final int pincode_confirm = R.id.pincode_confirm;
    public static final int pincode_dim = R.id.pincode_dim;
    public static final int pincode_input = R.id.pincode_input;
    public static final int pkg_icon = R.id.pkg_icon;
    public static final int pkg_name = R.id.pkg_name;
    public static final int powerBtn = R.id.powerBtn;
    public static final int preference_layout = R.id.preference_layout;
    public static final int prefixlist = R.id.prefixlist;
    public static final int premiumIcon = R.id.premiumIcon;
    public static final int proVer = R.id.proVer;
    /**
     * progress, progressbar, progress_circular, progress_horizontal and progressUpdate are five
     * different ids. Each one finds only the view declared with that exact name.
     */
    public static final int progress = R.id.progress;
    public static final int progressUpdate = R.id.progressUpdate;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int progress_pg_multiview = R.id.progress_pg_multiview;
    public static final int progress_pg_pager_item_loading = R.id.progress_pg_pager_item_loading;
    public static final int progressbar = R.id.progressbar;
    public static final int progressinfo = R.id.progressinfo;
    public static final int progresstxt = R.id.progresstxt;
    public static final int quest_text = R.id.quest_text;
    public static final int radio = R.id.radio;
    /**
     * rdo_item_billing_select and text_item_billing_select belong to the same kind of row. A list
     * row reused by an adapter keeps these ids, so a lookup on the row view returns that row's own
     * radio and text views.
     */
    public static final int rdo_item_billing_select = R.id.rdo_item_billing_select;
    public static final int reason = R.id.reason;
    public static final int reasonList = R.id.reasonList;
    public static final int rejectCall = R.id.rejectCall;
    public static final int rejectCallImg = R.id.rejectCallImg;
    public static final int rejectCallTxt = R.id.rejectCallTxt;
    public static final int requestBtn = R.id.requestBtn;
    public static final int resultList = R.id.resultList;
    public static final int resultoptview = R.id.resultoptview;
    public static final int retryBtn = R.id.retryBtn;
    /**
     * The rl ids come in pairs with tv and iv fields, for example rlUpdateState with tvUpdateState
     * and ivUpdateState. Changing the container's visibility hides its children, but changing a
     * child id does not change the container.
     */
    public static final int rlAntiTheftBtn = R.id.rlAntiTheftBtn;
    public static final int rlAppLockCnt = R.id.rlAppLockCnt;
    public static final int rlApplockBtn = R.id.rlApplockBtn;
    public static final int rlBanner = R.id.rlBanner;
    public static final int rlBody = R.id.rlBody;
    public static final int rlBoostBtn = R.id.rlBoostBtn;
    public static final int rlBtnDelete = R.id.rlBtnDelete;
    public static final int rlBtnResolve = R.id.rlBtnResolve;
    public static final int rlCallblock = R.id.rlCallblock;
    public static final int rlCard = R.id.rlCard;
    public static final int rlCloud = R.id.rlCloud;
    public static final int rlComplete = R.id.rlComplete;
    public static final int rlDescription = R.id.rlDescription;
    public static final int rlDeviceState = R.id.rlDeviceState;
    public static final int rlDisable = R.id.rlDisable;
    public static final int rlEULAChk = R.id.rlEULAChk;
    /**
     * rlExpand01 has no numbered siblings among the rl fields in this class.
     */
    public static final int rlExpand01 = R.id.rlExpand01;
    public static final int rlFragment = R.id.rlFragment;
    public static final int rlFragmentPlacehold = R.id.rlFragmentPlacehold;
    public static final int rlGalleryBtn = R.id.rlGalleryBtn;
    public static final int rlInstalledApp = R.id.rlInstalledApp;
    public static final int rlLater = R.id.rlLater;
    public static final int rlNextBtn = R.id.rlNextBtn;
    public static final int rlOk = R.id.rlOk;
    public static final int rlOnOff = R.id.rlOnOff;
    public static final int rlPUA = R.id.rlPUA;
    public static final int rlPlaceholder = R.id.rlPlaceholder;
    public static final int rlPrivacyState = R.id.rlPrivacyState;
    public static final int rlRetry = R.id.rlRetry;
    public static final int rlScanBtn = R.id.rlScanBtn;
    public static final int rlScanCloud = R.id.rlScanCloud;
    public static final int rlScanPUA = R.id.rlScanPUA;
    public static final int rlScanScope = R.id.rlScanScope;
    public static final int rlScanState = R.id.rlScanState;
    public static final int rlScope = R.id.rlScope;
    public static final int rlSetting = R.id.rlSetting;
    public static final int rlShowBox = R.id.rlShowBox;
    public static final int rlState = R.id.rlState;
    public static final int rlStatus = R.id.rlStatus;
    public static final int rlStepProgress = R.id.rlStepProgress;
    public static final int rlTitle = R.id.rlTitle;
    public static final int rlTitleBar = R.id.rlTitleBar;
    public static final int rlUpdateButton = R.id.rlUpdateButton;
    public static final int rlUpdateMobile = R.id.rlUpdateMobile;
    public static final int rlUpdateState = R.id.rlUpdateState;
    public static final int rlUpdateWifi = R.id.rlUpdateWifi;
    /**
     * rlboostfinishopt, rlboostresultopt, rlbooststartinit and rlbooststartopt are four distinct
     * containers. Showing one does not by itself hide the others.
     */
    public static final int rlboostfinishopt = R.id.rlboostfinishopt;
    public static final int rlboostresultopt = R.id.rlboostresultopt;
    public static final int rlbooststartinit = R.id.rlbooststartinit;
    public static final int rlbooststartopt = R.id.rlbooststartopt;
    public static final int runapplist = R.id.runapplist;
    public static final int scanwidgetbtn = R.id.scanwidgetbtn;
    public static final int screen = R.id.screen;
    public static final int scroll = R.id.scroll;
    /**
     * scrollIndicatorDown and scrollIndicatorUp are separate ids, not values for a
     * scroll-indicator setting.
     */
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    /**
     * searchView and the search_ fields are independent ids. search_src_text, for example, matches
     * only a view declared with that exact id in whichever layout is inflated.
     */
    public static final int searchView = R.id.searchView;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int seekbar_pg_player = R.id.seekbar_pg_player;
    public static final int select_cleanable = R.id.select_cleanable;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    /**
     * send_btn and sendbtn are separate fields with separate values.
     */
    public static final int send_btn = R.id.send_btn;
    public static final int sendbtn = R.id.sendbtn;
    /**
     * The content id for step one is setp1_content, spelled that way. There is no step1_content
     * field here, while steps two to four use stepN_content.
     */
    public static final int setp1_content = R.id.setp1_content;
    public static final int settingBtn = R.id.settingBtn;
    public static final int share = R.id.share;
    public static final int sharedPkgList = R.id.sharedPkgList;
    public static final int shop_webview = R.id.shop_webview;
    public static final int shortcut = R.id.shortcut;
    public static final int shortcutboosterbtn = R.id.shortcutboosterbtn;
    public static final int shortcutboosterimgid = R.id.shortcutboosterimgid;
    public static final int shortcutcleanerbtn = R.id.shortcutcleanerbtn;
    public static final int shortcutcleanerimgid = R.id.shortcutcleanerimgid;
    public static final int shortcutflashlightbtn = R.id.shortcutflashlightbtn;
    public static final int shortcutflashlightimgid = R.id.shortcutflashlightimgid;
    public static final int shortcutflashlighttxtid = R.id.shortcutflashlighttxtid;
    public static final int shortcutscanbtn = R.id.shortcutscanbtn;
    public static final int shortcutscanimgid = R.id.shortcutscanimgid;
    public static final int showCustom = R.id.showCustom;
    public static final int showHome = R.id.showHome;
    public static final int showTitle = R.id.showTitle;
    public static final int size = R.id.size;
    public static final int size_unit = R.id.size_unit;
    public static final int skipbtn = R.id.skipbtn;
    public static final int spacer = R.id.spacer;
    public static final int split_action_bar = R.id.split_action_bar;
    /**
     * src_atop, src_in, src_over, multiply and screen are resource ids here, not PorterDuff.Mode
     * values. Passing one where a blend mode is expected does not type-check, because the mode
     * parameter is an enum, not an int.
     */
    public static final int src_atop = R.id.src_atop;
    public static final int src_icon = R.id.src_icon;
    public static final int src_in = R.id.src_in;
    public static final int src_name = R.id.src_name;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int startboostbtn = R.id.startboostbtn;
    public static final int startinitview = R.id.startinitview;
    public static final int startoptview = R.id.startoptview;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int step1_title = R.id.step1_title;
    public static final int step2_content = R.id.step2_content;
    public static final int step2_title = R.id.step2_title;
    public static final int step3_content = R.id.step3_content;
    public static final int step3_title = R.id.step3_title;
    public static final int step4_content = R.id.step4_content;
    public static final int step4_title = R.id.step4_title;
    public static final int subInfo = R.id.subInfo;
    public static final int submit_area = R.id.submit_area;
    public static final int surface_pg_player = R.id.surface_pg_player;
    public static final int switch_activate = R.id.switch_activate;
    public static final int tabMode = R.id.tabMode;
    /**
     * The tb fields pair with tv and rl fields of the same stem, such as tbScanCloud, tvScanCloud
     * and rlScanCloud. Each is its own id, so reading a toggle's state needs the tb field.
     */
    public static final int tbCloud = R.id.tbCloud;
    public static final int tbEULA = R.id.tbEULA;
    public static final int tbExpand = R.id.tbExpand;
    public static final int tbInstalledApp = R.id.tbInstalledApp;
    public static final int tbPUA = R.id.tbPUA;
    public static final int tbScanCloud = R.id.tbScanCloud;
    public static final int tbScanPUA = R.id.tbScanPUA;
    public static final int tbScanScope = R.id.tbScanScope;
    public static final int tbScope = R.id.tbScope;
    public static final int test = R.id.test;
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    /**
     * text_dialog_urlscan_contexts and text_dialog_urlscan_title are distinct. Setting text
     * through one leaves the other unchanged.
     */
    public static final int text_dialog_urlscan_contexts = R.id.text_dialog_urlscan_contexts;
    public static final int text_dialog_urlscan_title = R.id.text_dialog_urlscan_title;
    public static final int text_item_billing_select = R.id.text_item_billing_select;
    public static final int text_item_pg_group_count = R.id.text_item_pg_group_count;
    public static final int text_item_pg_group_title = R.id.text_item_pg_group_title;
    public static final int text_item_urlscan_browsable = R.id.text_item_urlscan_browsable;
    public static final int text_item_us_log_msg_contents = R.id.text_item_us_log_msg_contents;
    public static final int text_item_us_log_msg_date = R.id.text_item_us_log_msg_date;
    public static final int text_item_us_log_msg_number = R.id.text_item_us_log_msg_number;
    public static final int text_item_us_log_url_contents = R.id.text_item_us_log_url_contents;
    public static final int text_item_us_log_url_date = R.id.text_item_us_log_url_date;
    /**
     * The notification text ids split into base, percent and percent_mark fields. Showing a scan
     * percentage involves at least text_notification_quick_scan_percent and, for the sign,
     * text_notification_quick_scan_percent_mark as a separate view.
     */
    public static final int text_notification_quick_booster = R.id.text_notification_quick_booster;
    public static final int text_notification_quick_clear = R.id.text_notification_quick_clear;
    public static final int text_notification_quick_light = R.id.text_notification_quick_light;
    public static final int text_notification_quick_scan = R.id.text_notification_quick_scan;
    public static final int text_notification_quick_scan_percent = R.id.text_notification_quick_scan_percent;
    public static final int text_notification_quick_scan_percent_mark = R.id.text_notification_quick_scan_percent_mark;
    public static final int text_pg_multiview_cancel = R.id.text_pg_multiview_cancel;
    public static final int text_pg_multiview_contents = R.id.text_pg_multiview_contents;
    public static final int text_pg_notice_contents = R.id.text_pg_notice_contents;
    public static final int text_pg_pager_item_error_gif = R.id.text_pg_pager_item_error_gif;
    public static final int text_pg_player_time_current = R.id.text_pg_player_time_current;
    public static final int text_pg_player_time_duration = R.id.text_pg_player_time_duration;
    public static final int text_pg_single_information_date = R.id.text_pg_single_information_date;
    public static final int text_pg_single_information_passwords = R.id.text_pg_single_information_passwords;
    public static final int text_pg_single_information_passwords_title = R.id.text_pg_single_information_passwords_title;
    public static final int text_pg_single_information_target = R.id.text_pg_single_information_target;
    public static final int text_scan_cnt = R.id.text_scan_cnt;
    public static final int text_scan_percent = R.id.text_scan_percent;
    public static final int text_scan_status = R.id.text_scan_status;
    public static final int text_urlscan_set_browser_name_step3 = R.id.text_urlscan_set_browser_name_step3;
    public static final int text_urlscan_set_title = R.id.text_urlscan_set_title;
    public static final int text_us_log_nodata = R.id.text_us_log_nodata;
    public static final int text_us_main_browser = R.id.text_us_main_browser;
    public static final int text_us_main_browser_change = R.id.text_us_main_browser_change;
    /**
     * The text_us_result_, text_us_setting_ and text_us_main_ groups have no numeric relation to
     * each other. Each must be named directly.
     */
    public static final int text_us_result_ttl = R.id.text_us_result_ttl;
    public static final int text_us_result_url = R.id.text_us_result_url;
    public static final int text_us_setting_always_des = R.id.text_us_setting_always_des;
    public static final int text_us_setting_always_ttl = R.id.text_us_setting_always_ttl;
    public static final int text_us_setting_complete_browser = R.id.text_us_setting_complete_browser;
    public static final int text_us_setting_release_des = R.id.text_us_setting_release_des;
    public static final int text_us_setting_release_ttl = R.id.text_us_setting_release_ttl;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int titleBar = R.id.titleBar;
    public static final int titleImg = R.id.titleImg;
    public static final int titleText = R.id.titleText;
    public static final int title_layout = R.id.title_layout;
    public static final int title_template = R.id.title_template;
    public static final int titlelayout = R.id.titlelayout;
    /**
     * toolbar, toolbar_log, toolbar_pg and toolbar_scan are four distinct ids. Setting a support
     * action bar from one of them uses only the view with that exact id.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_log = R.id.toolbar_log;
    public static final int toolbar_pg = R.id.toolbar_pg;
    public static final int toolbar_scan = R.id.toolbar_scan;
    public static final int topPanel = R.id.topPanel;
    public static final int top_layout = R.id.top_layout;
    public static final int total_app = R.id.total_app;
    public static final int total_cleanable = R.id.total_cleanable;
    public static final int total_title = R.id.total_title;
    /**
     * trusted_number, trusted_number_edit, trusted_number_layout, trusted_number_title and
     * edit_trusted_number are five separate ids.
     */
    public static final int trusted_number = R.id.trusted_number;
    public static final int trusted_number_edit = R.id.trusted_number_edit;
    public static final int trusted_number_layout = R.id.trusted_number_layout;
    public static final int trusted_number_title = R.id.trusted_number_title;
    public static final int ttl_admin = R.id.ttl_admin;
    /**
     * The tv fields hold ids of text views only by naming convention. Calling setText on a view
     * found by one of these ids requires that the layout really declares a TextView or a subclass
     * of it under that id.
     */
    public static final int tvAppLockBtn = R.id.tvAppLockBtn;
    public static final int tvAppLockCnt = R.id.tvAppLockCnt;
    public static final int tvBtn = R.id.tvBtn;
    public static final int tvBtnLater = R.id.tvBtnLater;
    public static final int tvBtnRetry = R.id.tvBtnRetry;
    public static final int tvBtnSetting = R.id.tvBtnSetting;
    public static final int tvCallBlocked = R.id.tvCallBlocked;
    public static final int tvCloud = R.id.tvCloud;
    public static final int tvCloudDesc = R.id.tvCloudDesc;
    public static final int tvContents = R.id.tvContents;
    public static final int tvDesc = R.id.tvDesc;
    public static final int tvDescription = R.id.tvDescription;
    public static final int tvDescription1 = R.id.tvDescription1;
    public static final int tvDescription2 = R.id.tvDescription2;
    public static final int tvDeviceState = R.id.tvDeviceState;
    public static final int tvDeviceWeakpointCnt = R.id.tvDeviceWeakpointCnt;
    public static final int tvEULA = R.id.tvEULA;
    public static final int tvEngineVer = R.id.tvEngineVer;
    /**
     * tvEngineVer and tvEngineVersion are different ids, and both differ from engineVer. Which one
     * exists depends on the layout that is inflated.
     */
    public static final int tvEngineVersion = R.id.tvEngineVersion;
    public static final int tvExplain00 = R.id.tvExplain00;
    public static final int tvExplain01 = R.id.tvExplain01;
    public static final int tvFilePath = R.id.tvFilePath;
    public static final int tvGalleryBtn = R.id.tvGalleryBtn;
    public static final int tvInfectedCnt = R.id.tvInfectedCnt;
    public static final int tvLastScan = R.id.tvLastScan;
    public static final int tvLastUpdate = R.id.tvLastUpdate;
    public static final int tvMalName = R.id.tvMalName;
    public static final int tvMalwareName = R.id.tvMalwareName;
    public static final int tvMalwarePath = R.id.tvMalwarePath;
    public static final int tvMalwareStatus = R.id.tvMalwareStatus;
    public static final int tvMalwareType = R.id.tvMalwareType;
    public static final int tvPUA = R.id.tvPUA;
    public static final int tvPUADesc = R.id.tvPUADesc;
    public static final int tvPackageName = R.id.tvPackageName;
    public static final int tvPhoneNumber = R.id.tvPhoneNumber;
    public static final int tvPremiumMain = R.id.tvPremiumMain;
    public static final int tvPrivacyState = R.id.tvPrivacyState;
    public static final int tvProgress = R.id.tvProgress;
    public static final int tvReceivedDate = R.id.tvReceivedDate;
    public static final int tvReceivedNumber = R.id.tvReceivedNumber;
    public static final int tvResult = R.id.tvResult;
    public static final int tvScanBtn = R.id.tvScanBtn;
    /**
     * tvScanCloud and tvScanCloud02, tvScanPUA and tvScanPUA02, and tvScanScope and tvScanScope02
     * are pairs of unrelated ints. The 02 suffix is not an offset from the first value.
     */
    public static final int tvScanCloud = R.id.tvScanCloud;
    public static final int tvScanCloud02 = R.id.tvScanCloud02;
    public static final int tvScanCnt = R.id.tvScanCnt;
    public static final int tvScanPUA = R.id.tvScanPUA;
    public static final int tvScanPUA02 = R.id.tvScanPUA02;
    public static final int tvScanResult = R.id.tvScanResult;
    public static final int tvScanScope = R.id.tvScanScope;
    public static final int tvScanScope02 = R.id.tvScanScope02;
    public static final int tvScanState = R.id.tvScanState;
    public static final int tvScanSubTitle = R.id.tvScanSubTitle;
    public static final int tvScanTime = R.id.tvScanTime;
    public static final int tvScanTitle = R.id.tvScanTitle;
    public static final int tvScanedCnt = R.id.tvScanedCnt;
    public static final int tvScope = R.id.tvScope;
    public static final int tvScopeDesc = R.id.tvScopeDesc;
    public static final int tvState = R.id.tvState;
    public static final int tvStatus = R.id.tvStatus;
    public static final int tvSub = R.id.tvSub;
    public static final int tvSubTitle = R.id.tvSubTitle;
    public static final int tvTime = R.id.tvTime;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvType = R.id.tvType;
    public static final int tvUpdateBtn = R.id.tvUpdateBtn;
    public static final int tvUpdateFailed = R.id.tvUpdateFailed;
    public static final int tvUpdateMobile = R.id.tvUpdateMobile;
    public static final int tvUpdateRes = R.id.tvUpdateRes;
    public static final int tvUpdateState = R.id.tvUpdateState;
    /**
     * tvUpdateState2 is a separate field from tvUpdateState, with its own value.
     */
    public static final int tvUpdateState2 = R.id.tvUpdateState2;
    public static final int tvUpdateSubTitle = R.id.tvUpdateSubTitle;
    public static final int tvUpdateTitle = R.id.tvUpdateTitle;
    public static final int tvUpdateWifi = R.id.tvUpdateWifi;
    public static final int underLayout = R.id.underLayout;
    public static final int underline = R.id.underline;
    public static final int up = R.id.up;
    public static final int upperline = R.id.upperline;
    public static final int useLogo = R.id.useLogo;
    public static final int view = R.id.view;
    public static final int viewBtnLine = R.id.viewBtnLine;
    /**
     * view_scan_progress_bg_1 to view_scan_progress_bg_3 are three separate fields. Animating them
     * in order means listing each field; stepping through ids numerically is not possible.
     */
    public static final int view_scan_progress_bg_1 = R.id.view_scan_progress_bg_1;
    public static final int view_scan_progress_bg_2 = R.id.view_scan_progress_bg_2;
    public static final int view_scan_progress_bg_3 = R.id.view_scan_progress_bg_3;
    public static final int view_stepprogress_line = R.id.view_stepprogress_line;
    public static final int warning = R.id.warning;
    public static final int warningIcon = R.id.warningIcon;
    /**
     * webView, eos_webview and shop_webview are three distinct ids. Each finds only the web view
     * declared under its own name.
     */
    public static final int webView = R.id.webView;
    public static final int wide = R.id.wide;
    public static final int widgetv3mainbtn = R.id.widgetv3mainbtn;
    public static final int withText = R.id.withText;
    /**
     * wrap_content here is a resource id, not ViewGroup.LayoutParams.WRAP_CONTENT. That layout
     * constant is -2, while this field holds whatever id R.id assigns, so it must never be used as
     * a width or height.
     */
    public static final int wrap_content = R.id.wrap_content;
}
