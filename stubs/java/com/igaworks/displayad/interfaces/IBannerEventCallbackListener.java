// Stand-in for IGAWorks' banner callback interface (the vendor's SDK download, not available), with
// the two callbacks BannerActivity implements.
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IBannerEventCallbackListener {
    void OnBannerAdReceiveSuccess();

    void OnBannerAdReceiveFailed(DAErrorCode errorCode);
}
