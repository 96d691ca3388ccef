/*
 * Holds one permission name string, prefixed with this class's own package name.
 */
package com.telsarix.v3mobilesecurity;

public final class Manifest {
  public static final String c2dMessagePermission =
      "com.telsarix.v3mobilesecurity.permission.C2D_MESSAGE";
}
