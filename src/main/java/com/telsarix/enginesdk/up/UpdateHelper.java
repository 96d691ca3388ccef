/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telsarix.enginesdk.up;

class UpdateHelper {
}
