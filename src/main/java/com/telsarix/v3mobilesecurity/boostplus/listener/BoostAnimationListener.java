package com.telsarix.v3mobilesecurity.boostplus.listener;

/**
 * Callbacks of the booster animation views, called on the UI thread.
 */
public interface BoostAnimationListener {
	/**
	 * BoostGaugeView drew the start dot of the boost gauge at (x, y).
	 */
	void onDotDrawn(float x, float y);

	/**
	 * BoostStartInitView finished its growing circle.
	 */
	void onStartInitFinished();

	/**
	 * BoostDotLoaderView filled its rings in status 1.
	 */
	void onInitCompleted();

	/**
	 * BoostFinishOptView finished its shrinking circle.
	 */
	void onFinishOptCompleted();
}
