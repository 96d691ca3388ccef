// Stand-in for IGAWorks' DAErrorCode (the vendor's SDK download, not available): the reason passed
// to OnBannerAdReceiveFailed; the app only uses the type.
package com.igaworks.displayad.common;

public final class DAErrorCode {
    private final int code;
    private final String message;

    public DAErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DAErrorCode(" + code + ", " + message + ")";
    }
}
