/*
 * Holds 20 int constants whose values rise by one in line order, from 2131755008 to 2131755027,
 * the highest range among these constant classes. They are plain ints copied into callers at
 * compile time, so nothing stops one being passed where a Layout or Dimen value is expected.
 */
package com.telsarix.v3mobilesecurity;

public final class Menu2 {
    public static final int menu_applock = 2131755008;
    public static final int menu_at_main = 2131755009;
    public static final int menu_boost_main = 2131755010;
    public static final int menu_boost_setting = 2131755011;
    public static final int menu_cb_direct = 2131755012;
    public static final int menu_cb_main = 2131755013;
    public static final int menu_cb_prefix = 2131755014;
    /**
     * The nine menu_pg_ fields hold 2131755015 through 2131755023. Their hidden, mugshot and
     * normal variants are separate constants, as are each of the _select forms.
     */
    public static final int menu_pg_grid_hidden = 2131755015;
    public static final int menu_pg_grid_hidden_select = 2131755016;
    public static final int menu_pg_grid_mugshot = 2131755017;
    public static final int menu_pg_grid_mugshot_select = 2131755018;
    public static final int menu_pg_grid_normal = 2131755019;
    public static final int menu_pg_selection_hidden = 2131755020;
    public static final int menu_pg_single_hidden = 2131755021;
    public static final int menu_pg_single_mugshot = 2131755022;
    public static final int menu_pg_single_normal = 2131755023;
    public static final int menu_scan = 2131755024;
    public static final int menu_setting = 2131755025;
    public static final int menu_us_log = 2131755026;
    public static final int menu_us_main = 2131755027;

    public Menu2() {
    }
}
