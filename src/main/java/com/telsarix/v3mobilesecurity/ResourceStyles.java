/*
 * Has no fields, constructors or methods, so it defines no constants.
 */
package com.telsarix.v3mobilesecurity;

public final class ResourceStyles {
}
