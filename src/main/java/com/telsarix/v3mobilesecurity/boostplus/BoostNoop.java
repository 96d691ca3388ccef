/*
 * Declares an empty package-private class with no members.
 */
package com.telsarix.v3mobilesecurity.boostplus;

class BoostNoop {}
