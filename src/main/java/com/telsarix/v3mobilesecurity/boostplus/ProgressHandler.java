/*
 * Animates BoostMainActivity's semicircular memory gauge, building an AngleAnimation from the
 * activity's memTotal, memFree and optAngle for each message. MSG_ADD_APP, sent when a scan
 * starts, sweeps the gauge to the used-memory angle. MSG_PROGRESS, posted 300 ms late by
 * updateProgress with a duration in msg.obj, adds the angle left after freeing the checked apps.
 * In auto-run mode it also queues MSG_ANIM_RESET, which collapses the gauge to zero.
 */
package com.telsarix.v3mobilesecurity.boostplus;

import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.BOOST_ANIM_TYPE;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.MSG_ADD_APP;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.MSG_ANIM_RESET;
import static com.telsarix.v3mobilesecurity.boostplus.BoostConstants.MSG_PROGRESS;

import android.os.Handler;

import com.telsarix.v3mobilesecurity.boostplus.animation.AngleAnimation;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

/**
 * 부스터 진행상황 핸들러
 */
class ProgressHandler extends Handler {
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
    ProgressHandler(BoostMainActivity act) {
        mainActivity = act;
    }

    /**
     * 각각의 메시지에 맞게 부스터 게이지의 각도를 업데이트 한다.
     * @param msg : 적용할 메시지를 전달한다.
     */
    public void handleMessage(android.os.Message msg)
    {
        // This is the used-memory angle on the 270-degree gauge. For example, 1.5 GB free of 3 GB
        // gives 270 - 135 = 135. MSG_PROGRESS and MSG_ADD_APP both use it.
        int totalMem = 270 - (int)((270.0F * mainActivity.memFree) / mainActivity.memTotal);
        AngleAnimation ani;
        switch (msg.what) {
            case MSG_PROGRESS:
                // The duration comes from msg.obj as an Integer, so a message without it starts no
                // animation.
                if ((null == msg) || (null == msg.obj)) {
                    break;
                }
                // Recomputes optAngle from the currently checked items before it is used as the
                // third target.
                mainActivity.computeOptAngle();
                ani = new AngleAnimation(mainActivity.memInfoView);
                ani.setTargetAngles(270, totalMem, this.mainActivity.optAngle);
                ani.setDuration(((Integer)msg.obj).intValue());
                ani.setInterpolator(mainActivity, android.R.anim.anticipate_overshoot_interpolator);
                mainActivity.memInfoView.startAnimation(ani);
                // Auto-run repeats the start button's steps from onClick, so the boost begins
                // without user input.
                if (true == this.mainActivity.autoRun) {
                    // 부스터 실행 시작
                    this.mainActivity.progressHandler.sendEmptyMessage(MSG_ANIM_RESET);
                    this.mainActivity.backEnabled = false;
                    this.mainActivity.saveOptStats();
                    AnalyticsReporter.sendEvent("부스터", "부스터", "부스터 실행", null);
                }
                break;
            case MSG_ANIM_RESET:
                this.mainActivity.memInfoView.setBoostType(BOOST_ANIM_TYPE);
                ani = new AngleAnimation(mainActivity.memInfoView);
                ani.setTargetAngles(0, 0, 0);
                ani.setDuration(500);
                ani.setInterpolator(mainActivity, android.R.anim.anticipate_overshoot_interpolator);
                mainActivity.memInfoView.startAnimation(ani);
                break;

            case MSG_ADD_APP:
                ani = new AngleAnimation(this.mainActivity.memInfoView);
                // The third angle is 0 because nothing has been selected for freeing while the
                // scan runs.
                ani.setTargetAngles(270, totalMem, 0);
                ani.setDuration(1000);
                ani.setInterpolator(this.mainActivity, android.R.anim.anticipate_overshoot_interpolator);
                this.mainActivity.memInfoView.startAnimation(ani);
        }

    }

}
