package com.telsarix.v3mobilesecurity.boostplus;

import android.view.View;

/**
 * 아무 동작도 하지 않는 클릭 리스너
 */
class OptClickNoop implements android.view.View.OnClickListener {
    //----------------------------------------------------------------------------------
    // 변수 선언
    //----------------------------------------------------------------------------------
    final BoostMainActivity mainActivity;
    //----------------------------------------------------------------------------------
    // 함수 선언
    //----------------------------------------------------------------------------------
    /**
     * 생성자
     */
    OptClickNoop(BoostMainActivity act) {
        // The activity is stored, but onClick does nothing, so the listener only absorbs clicks.
        this.mainActivity = act;
    }
    /**
     *
     * @param v : 클릭한 View 를 전달한다.
     * 없음
     */
    public void onClick(View v) {
    }
}
