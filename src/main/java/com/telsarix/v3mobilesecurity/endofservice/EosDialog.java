/*
 * Shows a full-screen translucent dialog hosting a WebView that loads the given URL, with a
 * spinner until the page finishes and a close button. The listener and client classes in this
 * package read the package-private webView, progressBar and activity fields directly. When
 * finishOnDismiss is true, dismissing the dialog from the close button, from page script closing
 * the window, or from a direct dismiss call also finishes the owning activity.
 */
package com.telsarix.v3mobilesecurity.endofservice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.telsarix.v3mobilesecurity.R;

public class EosDialog extends Dialog {

    ProgressBar progressBar = null;
    WebView webView = null;
    private String url = null;
    Activity activity = null;
    private boolean finishOnDismiss = false;

    /**
     * The view is built in the constructor, so the page starts loading as soon as the dialog is
     * created, before show is called.
     */
    public EosDialog(Activity activity, String url, boolean finishOnDismiss){
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.url = url;
        this.finishOnDismiss = finishOnDismiss;
        initView();
    }

    private void initView(){
        setContentView(R.layout.layout_endofservice);

        webView = (WebView)this.findViewById(R.id.eos_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script calls noShowEosDialog() or showEosDialog() through this name. JavaScript is
        // enabled on the line before, so these calls can run.
        webView.addJavascriptInterface(new EndOfServiceEvent(getContext()), "EndOfServiceEvent");
        webView.setVerticalScrollBarEnabled(true);
        webView.loadUrl(url);

        webView.setWebViewClient(new EosWebViewClient(this));
        webView.setWebChromeClient(new EosChromeClient(this));

        progressBar = (ProgressBar)this.findViewById(R.id.loading_img);
        // The spinner is visible from the start; EosWebViewClient.onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);

        ImageButton closeBtn = ((ImageButton)this.findViewById(R.id.close_btn));
        closeBtn.setOnClickListener(new EosCloseClickListener(this));

        //Render the web view in software on API 19 and above
        if(Build.VERSION.SDK_INT >= 19){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // The dialog is dismissed first, and only then is the host activity finished.
        if(true == this.finishOnDismiss){
            activity.finish();
        }
    }

    @Override
    public void show(){
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        // This assignment replaces every existing window flag with FLAG_DIM_BEHIND alone.
        // dimAmount 0.8 darkens the content behind to 80 percent.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        // The attributes are applied before super.show(), so the dialog appears with the dim
        // already in effect.
        super.show();
    }
}
