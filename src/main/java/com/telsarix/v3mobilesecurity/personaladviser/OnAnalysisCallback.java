package com.telsarix.v3mobilesecurity.personaladviser;

/**
 * 분석에 따른 콜백함수가 정의된 Interface
 */
public interface OnAnalysisCallback {

    /**
     * AsyncTask 가 종료된 후 호출 
     * 
     * @param errCode parseError
     * @param digestError digestError
     */
    public void onAnalysisFinished(int errCode, int digestError);

    /**
     * 분석 진행 중 앱 개수 전달
     * 
     * @param progress 현재 앱 개수
     */
    public void onAnalysisProgress(int progress);
}
