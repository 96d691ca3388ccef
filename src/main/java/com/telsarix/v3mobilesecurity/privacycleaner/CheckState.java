/*
 * Row check states; SOMECHECKED marks a header with only part of its rows checked.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

public enum CheckState {
    CHECKED, UNCHECKED, SOMECHECKED
}
