package com.telsarix.v3mobilesecurity.fingerprint;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

/**
 * Fingerprint prompt that FingerprintAndroid shows over the PIN screen. It listens to the sensor
 * through a FingerprintUiHelper while resumed and reports once through FingerprintListener:
 * FingerprintHandler.FP_RESULT_SUCCESS on a match, FP_RESULT_FAILURE on a sensor error or when
 * the user cancels. The PIN screen underneath stays usable whatever the result.
 */
public class FingerprintDialog extends DialogFragment {

    /**
     * FINGERPRINT listens to the sensor. NEW_FINGERPRINT_ENROLLED (the key could not be used) and
     * PASSWORD (the user prefers the PIN) do not: the dialog closes at once and leaves the PIN
     * entry to the caller's screen.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    /**
     * Set by FingerprintModule when it provides the dialog. It is null in an instance the system
     * recreated from saved state, which then closes itself in onResume.
     */
    FingerprintUiHelper.FingerprintUiHelperBuilder mFingerprintUiHelperBuilder = null;

    private FingerprintUiHelper mFingerprintUiHelper = null;
    private FingerprintManager.CryptoObject mCryptoObject = null;
    private FingerprintListener mFingerprintListener = null;
    private Stage mStage = Stage.FINGERPRINT;
    // Only the first result reaches the listener; a late error after a cancel is dropped.
    private boolean mResultReported = false;

    private final FingerprintUiHelper.Callback mHelperCallback = new FingerprintUiHelper.Callback() {
        @Override
        public void onAuthenticated() {
            reportResult(FingerprintHandler.FP_RESULT_SUCCESS);
            dismissAllowingStateLoss();
        }

        @Override
        public void onError() {
            reportResult(FingerprintHandler.FP_RESULT_FAILURE);
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        ImageView statusIcon = (ImageView) view.findViewById(R.id.fingerprint_icon);
        TextView statusText = (TextView) view.findViewById(R.id.fingerprint_status);
        statusText.setText(R.string.SET_PASW_POPU_DES01);

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportResult(FingerprintHandler.FP_RESULT_FAILURE);
                dismiss();
            }
        });

        if (mFingerprintUiHelperBuilder != null) {
            mFingerprintUiHelper = mFingerprintUiHelperBuilder.build(statusIcon, statusText, mHelperCallback);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mStage == Stage.FINGERPRINT && mFingerprintUiHelper != null
                && mFingerprintUiHelper.isFingerprintAuthAvailable()) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        } else {
            reportResult(FingerprintHandler.FP_RESULT_FAILURE);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping here also silences the cancellation error the sensor reports afterwards.
        if (mFingerprintUiHelper != null) {
            mFingerprintUiHelper.stopListening();
        }
    }

    /**
     * Back key or a touch outside the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        reportResult(FingerprintHandler.FP_RESULT_FAILURE);
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    public void setFingerprintListener(FingerprintListener fingerprintListener) {
        mFingerprintListener = fingerprintListener;
    }

    /**
     * Takes effect at the next onResume, so it is set before show.
     */
    public void setStage(Stage stage) {
        mStage = stage;
    }

    private void reportResult(int result) {
        if (mResultReported) {
            return;
        }
        mResultReported = true;

        if (mFingerprintListener != null) {
            mFingerprintListener.onFingerprintListener(result);
        }
    }
}
