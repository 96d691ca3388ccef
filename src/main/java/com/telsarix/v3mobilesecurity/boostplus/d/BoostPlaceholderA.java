/*
 * Declares an empty package-private class that has no members.
 */
package com.telsarix.v3mobilesecurity.boostplus.d;

class BoostPlaceholderA {
}
