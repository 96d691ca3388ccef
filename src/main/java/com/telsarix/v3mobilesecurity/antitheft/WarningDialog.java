/*
 * Translucent, title-less dialog that shows the warning layout with one OK button that dismisses
 * it, and touching outside also closes it. The wizard shows it when a picked contact yields no
 * number. show() dims the window behind to 0.6 before displaying.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;

/**
 * <h3> 도난방지 에러 메시지 다이얼로그 </h3>
 */
public class WarningDialog extends Dialog implements
        android.view.View.OnClickListener
{

    /**
     * Protected, so the wizard in this package and subclasses can create it; the layout is set up
     * at construction.
     */
    protected WarningDialog(Context context)
    {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            setupViews();
    }


    private void setupViews()
    {
            setContentView(R.layout.dialog_at_warning);
            Button okButton = (Button) findViewById(R.id.ok_Btn);
            okButton.setOnClickListener(this);
            setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(View v)
    {

            // Only the OK button's id is handled; clicks from any other view are ignored.
            switch (v.getId())
            {
                    case R.id.ok_Btn:
                            this.dismiss();
                            break;
            }

    }

    /**
     * 배경을 어둡게 설정한 뒤 대화상자를 보여준다.
      */
    @Override
    public void show()
    {
            Window window = getWindow();
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.dimAmount = 0.6f;
            // Assigning rather than OR-ing leaves FLAG_DIM_BEHIND as the only window flag set.
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wl);
            super.show();
    }

}
