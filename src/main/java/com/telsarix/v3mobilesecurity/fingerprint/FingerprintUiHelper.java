/*
 * Runs fingerprint authentication and shows its progress on a status icon and a message view. A
 * caller gets an instance from the injected builder, calls startListening to start an authenticate
 * request with this object as the callback, and calls stopListening to cancel it. Errors and help
 * messages change the icon and text, then return to the default prompt after ERROR_TIMEOUT_MILLIS
 * through one shared reset runnable, which is removed before each repost so at most one reset is
 * pending. A success, or an error the helper did not cause itself, reaches the Callback after a
 * short delay.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import javax.inject.Inject;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {
    /**
     * Delay before a shown error or help message returns to the prompt; it also delays onError.
     */
    private final long ERROR_TIMEOUT_MILLIS = 1600;
    private final long SUCCESS_DELAY_MILLIS = 100;

    ImageView mStatusIcon = null;
    TextView mErrorTextView = null;
    Callback mCallback = null;

    private CancellationSignal mCancellationSignal = null;
    private FingerprintManager mFingerprintManager = null;
    /**
     * Set by stopListening and cleared by startListening; while it is true, onAuthenticationError
     * drops errors, such as the one that follows a cancel.
     */
    private boolean mSelfCancelled = false;
    /**
     * Restores the default prompt text, its colour and the plain fingerprint icon; it is posted on
     * the message view, so it runs on that view's thread.
     */
    Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView.setTextColor(mErrorTextView.getResources().getColor(R.color.K,null));
            mErrorTextView.setText(mErrorTextView.getResources().getString(R.string.SET_PASW_POPU_DES01));
            mStatusIcon.setImageResource(R.drawable.icon_fingerprint);
        }
    };

    FingerprintUiHelper(FingerprintManager fingerPrintManager, ImageView statusIcon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerPrintManager;
        mStatusIcon = statusIcon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    /**
     * Lockout shows a fixed message and removes any pending reset, so that message stays up. Every
     * other code, canceled included, shows the framework's text and schedules a reset.
     */
    private void showErrorMsg(int msgId, CharSequence errString) {
        switch (msgId) {
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                mStatusIcon.setImageResource(R.drawable.icon_fingerprint_count);
                mErrorTextView.setText(mErrorTextView.getResources().getString(R.string.SET_PASW_POPU_DES04));
                mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
            default:
                mStatusIcon.setImageResource(R.drawable.icon_fingerprint_discord);
                mErrorTextView.setText(errString);
                mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
                mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
        }
        mErrorTextView.setTextColor(mErrorTextView.getResources().getColor(R.color.K,null));
    }

    /**
     * Used for a failed match; the text comes from the caller and always returns to the prompt
     * after the timeout.
     */
    private void showErrorMsg(CharSequence errString) {
        mStatusIcon.setImageResource(R.drawable.icon_fingerprint_discord);
        mErrorTextView.setText(errString);
        mErrorTextView.setTextColor(mErrorTextView.getResources().getColor(R.color.K,null));
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Both branches set the error icon and schedule a reset. A too-fast scan swaps in a fixed
     * message, and any other code shows the framework's help text.
     */
    private void showHelpMsg(int msgId, CharSequence helpString) {
        switch (msgId){
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                mStatusIcon.setImageResource(R.drawable.icon_fingerprint_error);
                mErrorTextView.setText(mErrorTextView.getResources().getString(R.string.SET_PASW_POPU_DES03));
                mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
                mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_GOOD:
            default:
                mStatusIcon.setImageResource(R.drawable.icon_fingerprint_error);
                mErrorTextView.setText(helpString);
                mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
                mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
        }
        mErrorTextView.setTextColor(mErrorTextView.getResources().getColor(R.color.K,null));
    }

    /**
     * True only on API 23 or later, with fingerprint hardware present and at least one fingerprint
     * enrolled.
     */
    public boolean isFingerprintAuthAvailable() {
        boolean isAvailable = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            if (mFingerprintManager.isHardwareDetected() &&
                    mFingerprintManager.hasEnrolledFingerprints())
                isAvailable = true;

        return isAvailable;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // onError is posted ERROR_TIMEOUT_MILLIS later, so the error message is visible before the
        // Callback reacts.
        if (!mSelfCancelled) {
            showErrorMsg(errMsgId, errString);
            mStatusIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        showErrorMsg(mErrorTextView.getResources().getString(R.string.SET_PASW_POPU_DES02));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showHelpMsg(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The pending reset is removed so it cannot overwrite the view once a match has succeeded.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mStatusIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    /**
     * Does nothing when authentication is unavailable, and mCancellationSignal is left as it was.
     * A new signal is made for each request because a cancelled signal stays cancelled.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (isFingerprintAuthAvailable()) {
            mCancellationSignal = new CancellationSignal();
            mSelfCancelled = false;
            mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
            mStatusIcon.setImageResource(R.drawable.icon_fingerprint);
        }
    }

    /**
     * Does nothing when no signal is held. The self-cancel flag is set before cancel() so the
     * error caused by cancelling is dropped.
     */
    public void stopListening() {
        if(mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Receives the final outcome from runnables posted on the views, so both methods run on the UI
     * thread.
     */
    public interface Callback {
        void onAuthenticated();
        void onError();
    }

    /**
     * Holds the injected FingerprintManager; build makes a new helper for each set of views and
     * callback.
     */
    public static class FingerprintUiHelperBuilder {
        private final FingerprintManager mFingerPrintManager;

        @Inject
        public FingerprintUiHelperBuilder(FingerprintManager fingerprintManager) {
            mFingerPrintManager = fingerprintManager;
        }

        public FingerprintUiHelper build(ImageView statusIcon, TextView errorTextView, Callback callback) {
            return new FingerprintUiHelper(mFingerPrintManager, statusIcon, errorTextView, callback);
        }
    }
}
