package com.telsarix.enginesdk;

/**
 * Update progress, from idle 0 through running 1 to finished 2.
 */
public class UpdateState {

	public static final int UPDATE_IDLE = 0;

	/// 업데이트 실행중
	public static final int UPDATE_RUNNING = 1;

	/// 업데이트 실행 완료
	public static final int UPDATE_FINISHED = 2;
	
}
