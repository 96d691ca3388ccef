package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;

/**
 * 사용자가 누르면 별도의 추가 동작 없이 대화 상자를 닫는 Listener
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog for any button, and no other callback runs.
        dialog.dismiss();
    }
}
