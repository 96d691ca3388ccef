/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.telsarix.v3mobilesecurity;

public final class ResourceStrings {
}
