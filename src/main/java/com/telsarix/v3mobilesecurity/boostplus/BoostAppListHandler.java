package com.telsarix.v3mobilesecurity.boostplus;

import android.os.Handler;

import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

/**
 * 앱 리스트 액티비티에 스캔된 앱을 추가하는 핸들러
 */
class BoostAppListHandler extends Handler {
    //----------------------------------------------------------------------------------
    // 변수 선언
    //----------------------------------------------------------------------------------
    final BoostAppListActivity appListActivity;
    //----------------------------------------------------------------------------------
    // 함수 선언
    //----------------------------------------------------------------------------------
    /**
     * 생성자
     */
    BoostAppListHandler(BoostAppListActivity act) {
        appListActivity = act;
    }
    /**
     * 부스터 액티비티의 리스트 데이터를 갱신한다.
     * @param msg : 처리할 Handler msg를 전달한다.
     */
    public void handleMessage(android.os.Message msg) {
        // Handles only what == 1, which must match the value its senders use. Other messages are
        // ignored.
        switch (msg.what) {
        case 1:
            // The message object must be an AppItem, or the cast fails.
            this.appListActivity.adapter.addItem((AppItem)msg.obj);
            this.appListActivity.adapter.notifyDataSetChanged();
            break;
        }
    }
}
