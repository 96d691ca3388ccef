/*
 * Shows a notice dialog whose button opens a PincodeDialog; on success PinCodeResultListener opens
 * ATMainActivity, calls resetAntiTheft and dismisses. Cancelling shows a confirmation alert
 * instead, wired to DismissListener (close the alert only) and ResetConfirmListener (reset and
 * close both).
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antitheft.ATAdminReceiver;
import com.telsarix.v3mobilesecurity.antitheft.AntiTheftManager;
import com.telsarix.v3mobilesecurity.pincode.PincodeDialog;

public class AntiTheftResetDialog extends Dialog
  implements View.OnClickListener
{

  private PreferenceStore prefs;
  private Context context;

  public AntiTheftResetDialog(Context context1)
  {
    super(context1, android.R.style.Theme_Holo_Dialog);
    context = context1;
    initView();
  }

  private void initView()
  {
    prefs = new PreferenceStore(context);
    // It has to come before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Transparent window background, so only the layout's own drawing shows around its content.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_at_resetting_noti);
    ((Button)findViewById(R.id.btn_setting)).setOnClickListener(this);
  }

  /**
   * Package-visible so the listeners can call it. Stops the anti-theft service, clears the saved
   * number and message, sets the first-launch flag to true, and removes ATAdminReceiver's
   * device-admin rights only after checking they are active.
   */
  final void resetAntiTheft()
  {
    AntiTheftManager.disableService(context);
    prefs.put("ATSavedNumberKey", null);
    prefs.put("ATUserMessageKey", null);
    prefs.put("ATFirstLauncher", true);
    ComponentName componentname = new ComponentName(context, ATAdminReceiver.class);
    // The literal equals Context.DEVICE_POLICY_SERVICE.
    DevicePolicyManager devicepolicymanager = (DevicePolicyManager)context.getSystemService("device_policy");
    if(devicepolicymanager.isAdminActive(componentname))
    {
        devicepolicymanager.removeActiveAdmin(componentname);
    }
  }

  /**
   * Overrides Dialog.cancel, which a back press on a cancelable dialog calls, so this dialog stays
   * open until a choice is made in the alert.
   */
  public void cancel()
  {
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
    builder.setTitle(R.string.COM_PRODUCT_SHORT_NAME).setMessage(R.string.THEFT_NOTI_DES02).setPositiveButton(R.string.COM_BTN_CANCEL, new DismissListener(this))
      .setNegativeButton(R.string.COM_BTN_USE_NOT, new ResetConfirmListener(this)).setCancelable(false);
    builder.create().show();
  }

  public void onClick(View view)
  {
    PincodeDialog pincodedialog = new PincodeDialog(context, 2, new PinCodeResultListener(this));
    pincodedialog.show();
  }
}
