package com.telsarix.v3mobilesecurity.boostplus;

import android.os.Handler;

import com.telsarix.v3mobilesecurity.boostplus.d.AppItem;

/**
 * 스캔된 앱을 메인 액티비티의 리스트에 추가하는 핸들러
 */
class MainAdapterHandler extends Handler {

      final BoostMainActivity mainActivity;
    /**
     * 생성자
     */
    MainAdapterHandler(BoostMainActivity act)
     {
        mainActivity = act;
    }
    /**
     *  메인 액티비티의 리스트 데이터를 갱신한다.
     *  파라미터의 메시지가 정해진 값과 같으면 적용한다
     */
    public void handleMessage(android.os.Message msg)
    {
        switch (msg.what)
                {
            // Only item-add messages are handled here. The same code sent to ProgressHandler
            // animates the gauge instead.
            case BoostConstants.MSG_ADD_APP:
                // The message object must be an AppItem, or the cast fails.
                this.mainActivity.appAdapter.addItem((AppItem)msg.obj);
                this.mainActivity.appAdapter.notifyDataSetChanged();
                break;
        }
    }
}
