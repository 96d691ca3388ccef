/*
 * Shows a dialog over a translucent screen. It is started by FlashLightReceiver when getTorchState
 * returns 2. The confirm button, cancelling the dialog, or the activity stopping each finish the
 * activity.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;

public class FLErrorActivity extends AppCompatActivity {
    private Dialog dialog = null;

    /**
     * Any dialog already shown is dismissed first, so repeated calls leave only one.
     */
    public void showFlashlightDialog() {
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.activity_flashlight_dialog);

        ((Button)dialog.findViewById(R.id.btn_confirm)).setOnClickListener(new FinishOnClickListener(this));
        Window wnd= dialog.getWindow();
        WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
        lpWindow.dimAmount = 0.6f;
        // This replaces the window flags instead of adding to them, leaving only FLAG_DIM_BEHIND
        // at 0.6 dim.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wnd.setAttributes(lpWindow);
        dialog.setOnCancelListener(new FinishOnCancelListener(this));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFlashlightDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
