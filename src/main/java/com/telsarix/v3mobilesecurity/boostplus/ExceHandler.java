package com.telsarix.v3mobilesecurity.boostplus;

import android.os.Handler;

import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

/**
 * 예외 설정 액티비티에 스캔된 앱을 추가하는 핸들러
 */
class ExceHandler extends Handler {
    //----------------------------------------------------------------------------------
    // 변수 선언
    //----------------------------------------------------------------------------------
    final BoostExceActivtiy exceActivity;
    //----------------------------------------------------------------------------------
    // 함수 선언
    //----------------------------------------------------------------------------------
    /**
     * 생성자
     * 액티비티를 설정한다.
     */
    ExceHandler(BoostExceActivtiy act) {
        exceActivity = act;
    }

    /**
     *  예외 설정 액티비티의 리스트 데이터를 갱신한다.
     *  @param msg : 적용할 메시지를 전달한다.
     */
    public void handleMessage(android.os.Message msg) {
        // Handles only what == 2, which must match the value its senders use. Other messages are
        // ignored.
        switch (msg.what) {
            case 2:
                // The message object must be an AppItem, or the cast fails.
                this.exceActivity.adapter.addItem((AppItem)msg.obj);
                this.exceActivity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
