package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;

/**
 * 다이얼로그 닫힘 처리.
 *
 */
public interface PincodeDismissListener {
    //@param result 통과 시 100, 그 외 -100이 전달된다.
    public void onDismissed(Context context, int result);
}
