/*
 * Declares no fields or methods; it is an empty package-private class.
 */
package com.telsarix.v3mobilesecurity.urlscan;

class UrlScanHolder {
}
