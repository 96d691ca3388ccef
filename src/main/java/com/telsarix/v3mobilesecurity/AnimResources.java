/*
 * Holds the int ids for eight slide animations. Each id has 0x7f05 in its top 16 bits, and the
 * entries run 0 to 7 in the same order as the names.
 */
package com.telsarix.v3mobilesecurity;

/** Animation resource ids. */
public final class AnimResources {

  public static final int slide_in_from_left = 0x7f050000;

  public static final int slide_in_from_left_pg = 0x7f050001;

  public static final int slide_in_from_right = 0x7f050002;

  public static final int slide_in_from_right_pg = 0x7f050003;

  public static final int slide_out_to_left = 0x7f050004;

  public static final int slide_out_to_left_pg = 0x7f050005;

  public static final int slide_out_to_right = 0x7f050006;

  public static final int slide_out_to_right_pg = 0x7f050007;
}
