/*
 * Holds eight view id constants, each with 0x7f0d in its top 16 bits and numbered 0 to 7 in the
 * same order as the names.
 */
package com.telsarix.v3mobilesecurity;

/** View id resource ids. */
public final class IdResources {

  public static final int adviser_category_des_id = 0x7f0d0000;

  public static final int adviser_category_id = 0x7f0d0001;

  public static final int adviser_category_img_id = 0x7f0d0002;

  public static final int adviser_rule_str = 0x7f0d0003;

  public static final int at_desc_content = 0x7f0d0004;

  public static final int at_desc_title = 0x7f0d0005;

  public static final int cb_reason = 0x7f0d0006;

  public static final int side_menu = 0x7f0d0007;
}
