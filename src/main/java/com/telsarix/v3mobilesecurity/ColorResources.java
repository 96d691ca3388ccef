/*
 * Maps color names to the int ids that Android resource lookups take, as compile-time constants
 * only. Every value has 0x7f0e in its top 16 bits, leaving the low 16 bits as the entry number.
 * The ids follow the names in two separate sorted runs: 0x00 to 0x83 in byte order of the names,
 * capitals first, then 0x84 to 0x95 sorted again from
 * abc_background_cache_hint_selector_material_dark to switch_thumb_material_light. javac inlines
 * these values into the classes that read them, so a change reaches only code compiled later, and
 * it must match the app's packaged resource table.
 */
package com.telsarix.v3mobilesecurity;

/** Color resource ids. */
public final class ColorResources {

  /**
   * Entry 0, the first capitalised name. The short capitals from B to Y, along with the Main* and
   * Tranparant_* names, take 0x00 to 0x2f, before any lowercase name.
   */
  public static final int B = 0x7f0e0000;

  public static final int B8 = 0x7f0e0001;

  public static final int D = 0x7f0e0002;

  public static final int D9 = 0x7f0e0003;

  public static final int DB = 0x7f0e0004;

  public static final int E5 = 0x7f0e0005;

  public static final int ED = 0x7f0e0006;

  public static final int FB = 0x7f0e0007;

  public static final int G = 0x7f0e0008;

  public static final int K = 0x7f0e0009;

  public static final int LG = 0x7f0e000a;

  public static final int MB = 0x7f0e000b;

  /**
   * Each Main*Btn id is directly followed by its _Pressed partner, for example 0x0c then 0x0d,
   * because the suffixed name sorts right after the bare one.
   */
  public static final int MainAppLockBtn = 0x7f0e000c;

  public static final int MainAppLockBtn_Pressed = 0x7f0e000d;

  public static final int MainGalleryBtn = 0x7f0e000e;

  public static final int MainGalleryBtn_Pressed = 0x7f0e000f;

  public static final int MainScanBtn = 0x7f0e0010;

  public static final int MainScanBtn_Pressed = 0x7f0e0011;

  public static final int MainUpdateBtn = 0x7f0e0012;

  public static final int MainUpdateBtn_Pressed = 0x7f0e0013;

  public static final int O = 0x7f0e0014;

  public static final int R = 0x7f0e0015;

  public static final int RO = 0x7f0e0016;

  /**
   * The Tranparant_* ids run from 0x17 to 0x2d in string order, not numeric order. Tranparant_5p
   * is 0x21, after Tranparant_55p at 0x20 and before Tranparant_60p at 0x22.
   */
  public static final int Tranparant_10p = 0x7f0e0017;

  public static final int Tranparant_15p = 0x7f0e0018;

  public static final int Tranparant_20p = 0x7f0e0019;

  public static final int Tranparant_25p = 0x7f0e001a;

  public static final int Tranparant_30p = 0x7f0e001b;

  public static final int Tranparant_35p = 0x7f0e001c;

  public static final int Tranparant_40p = 0x7f0e001d;

  public static final int Tranparant_45p = 0x7f0e001e;

  public static final int Tranparant_50p = 0x7f0e001f;

  public static final int Tranparant_55p = 0x7f0e0020;

  public static final int Tranparant_5p = 0x7f0e0021;

  public static final int Tranparant_60p = 0x7f0e0022;

  public static final int Tranparant_65p = 0x7f0e0023;

  public static final int Tranparant_70p = 0x7f0e0024;

  public static final int Tranparant_75p = 0x7f0e0025;

  public static final int Tranparant_80p = 0x7f0e0026;

  /**
   * Each _W name sits one above its plain partner, for example 0x26 then 0x27. These pairs exist
   * for the 80, 85, 90 and 95 names only.
   */
  public static final int Tranparant_80p_W = 0x7f0e0027;

  public static final int Tranparant_85p = 0x7f0e0028;

  public static final int Tranparant_85p_W = 0x7f0e0029;

  public static final int Tranparant_90p = 0x7f0e002a;

  public static final int Tranparant_90p_W = 0x7f0e002b;

  public static final int Tranparant_95p = 0x7f0e002c;

  public static final int Tranparant_95p_W = 0x7f0e002d;

  /**
   * W (0x2e) and Y (0x2f) close the capitalised names. The first lowercase name,
   * abc_input_method_navigation_guard, follows at 0x30.
   */
  public static final int W = 0x7f0e002e;

  public static final int Y = 0x7f0e002f;

  /**
   * Opens the second run at 0x84. The entries from 0x84 to 0x95 are numbered apart from the first
   * run, so they do not sit beside alphabetical neighbours such as
   * abc_input_method_navigation_guard at 0x30.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f0e0084;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f0e0085;

  public static final int abc_color_highlight_material = 0x7f0e0086;

  public static final int abc_input_method_navigation_guard = 0x7f0e0030;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f0e0087;

  public static final int abc_primary_text_disable_only_material_light = 0x7f0e0088;

  public static final int abc_primary_text_material_dark = 0x7f0e0089;

  public static final int abc_primary_text_material_light = 0x7f0e008a;

  /**
   * Entry 0x8b is in the second run, while abc_search_url_text_normal, _pressed and _selected
   * below it are 0x31 to 0x33 in the first run.
   */
  public static final int abc_search_url_text = 0x7f0e008b;

  public static final int abc_search_url_text_normal = 0x7f0e0031;

  public static final int abc_search_url_text_pressed = 0x7f0e0032;

  public static final int abc_search_url_text_selected = 0x7f0e0033;

  public static final int abc_secondary_text_material_dark = 0x7f0e008c;

  public static final int abc_secondary_text_material_light = 0x7f0e008d;

  public static final int accent_material_dark = 0x7f0e0034;

  public static final int accent_material_light = 0x7f0e0035;

  public static final int background_floating_material_dark = 0x7f0e0036;

  public static final int background_floating_material_light = 0x7f0e0037;

  public static final int background_material_dark = 0x7f0e0038;

  public static final int background_material_light = 0x7f0e0039;

  public static final int bright_foreground_disabled_material_dark = 0x7f0e003a;

  public static final int bright_foreground_disabled_material_light = 0x7f0e003b;

  public static final int bright_foreground_inverse_material_dark = 0x7f0e003c;

  public static final int bright_foreground_inverse_material_light = 0x7f0e003d;

  public static final int bright_foreground_material_dark = 0x7f0e003e;

  public static final int bright_foreground_material_light = 0x7f0e003f;

  public static final int button_material_dark = 0x7f0e0040;

  public static final int button_material_light = 0x7f0e0041;

  /**
   * The four cardview_* colors are consecutive at 0x42 to 0x45, and shadow_end comes before
   * shadow_start because the names sort that way.
   */
  public static final int cardview_dark_background = 0x7f0e0042;

  public static final int cardview_light_background = 0x7f0e0043;

  public static final int cardview_shadow_end_color = 0x7f0e0044;

  public static final int cardview_shadow_start_color = 0x7f0e0045;

  /**
   * colorPrimaryDarkApp (0x46) and colorPrimaryDarkMain (0x47) are color ids. They are separate
   * from AttrResources.colorPrimaryDark, whose id 0x7f010077 has type byte 0x01 rather than 0x0e.
   */
  public static final int colorPrimaryDarkApp = 0x7f0e0046;

  public static final int colorPrimaryDarkMain = 0x7f0e0047;

  public static final int common_google_signin_btn_text_dark = 0x7f0e008e;

  public static final int common_google_signin_btn_text_dark_default = 0x7f0e0048;

  public static final int common_google_signin_btn_text_dark_disabled = 0x7f0e0049;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0e004a;

  public static final int common_google_signin_btn_text_dark_pressed = 0x7f0e004b;

  public static final int common_google_signin_btn_text_light = 0x7f0e008f;

  public static final int common_google_signin_btn_text_light_default = 0x7f0e004c;

  public static final int common_google_signin_btn_text_light_disabled = 0x7f0e004d;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0e004e;

  public static final int common_google_signin_btn_text_light_pressed = 0x7f0e004f;

  public static final int common_plus_signin_btn_text_dark = 0x7f0e0090;

  public static final int common_plus_signin_btn_text_dark_default = 0x7f0e0050;

  public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0e0051;

  public static final int common_plus_signin_btn_text_dark_focused = 0x7f0e0052;

  public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0e0053;

  public static final int common_plus_signin_btn_text_light = 0x7f0e0091;

  public static final int common_plus_signin_btn_text_light_default = 0x7f0e0054;

  public static final int common_plus_signin_btn_text_light_disabled = 0x7f0e0055;

  public static final int common_plus_signin_btn_text_light_focused = 0x7f0e0056;

  public static final int common_plus_signin_btn_text_light_pressed = 0x7f0e0057;

  public static final int dim_foreground_disabled_material_dark = 0x7f0e0058;

  public static final int dim_foreground_disabled_material_light = 0x7f0e0059;

  public static final int dim_foreground_material_dark = 0x7f0e005a;

  public static final int dim_foreground_material_light = 0x7f0e005b;

  public static final int foreground_material_dark = 0x7f0e005c;

  public static final int foreground_material_light = 0x7f0e005d;

  public static final int highlighted_text_material_dark = 0x7f0e005e;

  public static final int highlighted_text_material_light = 0x7f0e005f;

  public static final int hint_foreground_material_dark = 0x7f0e0060;

  public static final int hint_foreground_material_light = 0x7f0e0061;

  public static final int material_blue_grey_800 = 0x7f0e0062;

  public static final int material_blue_grey_900 = 0x7f0e0063;

  public static final int material_blue_grey_950 = 0x7f0e0064;

  public static final int material_deep_teal_200 = 0x7f0e0065;

  public static final int material_deep_teal_500 = 0x7f0e0066;

  public static final int material_grey_100 = 0x7f0e0067;

  public static final int material_grey_300 = 0x7f0e0068;

  /**
   * Entry 0x69 comes after material_grey_300 (0x68) because the names compare as text; numeric
   * order would have put 50 first.
   */
  public static final int material_grey_50 = 0x7f0e0069;

  public static final int material_grey_600 = 0x7f0e006a;

  public static final int material_grey_800 = 0x7f0e006b;

  public static final int material_grey_850 = 0x7f0e006c;

  public static final int material_grey_900 = 0x7f0e006d;

  public static final int primary_dark_material_dark = 0x7f0e006e;

  public static final int primary_dark_material_light = 0x7f0e006f;

  public static final int primary_material_dark = 0x7f0e0070;

  public static final int primary_material_light = 0x7f0e0071;

  public static final int primary_text_default_material_dark = 0x7f0e0072;

  public static final int primary_text_default_material_light = 0x7f0e0073;

  public static final int primary_text_disabled_material_dark = 0x7f0e0074;

  public static final int primary_text_disabled_material_light = 0x7f0e0075;

  public static final int ripple_material_dark = 0x7f0e0076;

  public static final int ripple_material_light = 0x7f0e0077;

  /**
   * The three scan_progress_* ids and scan_status_text_color are consecutive, from 0x78 to 0x7b.
   */
  public static final int scan_progress_main_color = 0x7f0e0078;

  public static final int scan_progress_outline_color = 0x7f0e0079;

  public static final int scan_progress_text_color = 0x7f0e007a;

  public static final int scan_status_text_color = 0x7f0e007b;

  public static final int secondary_text_default_material_dark = 0x7f0e007c;

  public static final int secondary_text_default_material_light = 0x7f0e007d;

  public static final int secondary_text_disabled_material_dark = 0x7f0e007e;

  public static final int secondary_text_disabled_material_light = 0x7f0e007f;

  /**
   * selector_bg_w_lg (0x92) and selector_ckb_rdo_txt (0x93) belong to the second run, so they come
   * after every first-run id, even though scan_* and secondary_* sort next to them.
   */
  public static final int selector_bg_w_lg = 0x7f0e0092;

  public static final int selector_ckb_rdo_txt = 0x7f0e0093;

  public static final int switch_thumb_disabled_material_dark = 0x7f0e0080;

  public static final int switch_thumb_disabled_material_light = 0x7f0e0081;

  /**
   * switch_thumb_material_dark and _light, at 0x94 and 0x95, end the second run and are the
   * highest ids here. The other switch_thumb_* pairs sit at 0x80 to 0x83.
   */
  public static final int switch_thumb_material_dark = 0x7f0e0094;

  public static final int switch_thumb_material_light = 0x7f0e0095;

  public static final int switch_thumb_normal_material_dark = 0x7f0e0082;

  /**
   * Entry 0x83 is the last of the first run, one below the second run's start at 0x84.
   */
  public static final int switch_thumb_normal_material_light = 0x7f0e0083;
}
