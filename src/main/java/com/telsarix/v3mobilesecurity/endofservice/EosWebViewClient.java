package com.telsarix.v3mobilesecurity.endofservice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EosWebViewClient extends WebViewClient {
    final EosDialog dialog;

    EosWebViewClient(EosDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.dialog.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url != null){
            if(url.startsWith("intent://")){
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    limitToBrowsable(intent);
                    // This launch intent only serves as a check that the package is installed. The
                    // parsed intent, limited to browsable targets, is what gets started.
                    final Intent excuteIntent = this.dialog.activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    if (excuteIntent != null)
                    {
                        this.dialog.activity.startActivity(intent);
                    }
                    else
                    {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        this.dialog.activity.startActivity(marketIntent);
                    }
                    return true;

                } catch (Exception e) {
                    //Fall back to the store page of the target package
                    if (intent != null)
                    {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        this.dialog.activity.startActivity(marketIntent);
                    }
                    return true;
                }
            }else if(url.startsWith("market://")){
                try{
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // If parsing or starting throws, the empty catch swallows it and the URL falls
                    // through to view.loadUrl below.
                    if(intent != null){
                        limitToBrowsable(intent);
                        this.dialog.activity.startActivity(intent);
                    }
                    return true;
                }catch(Exception e){}
            }else if(url.startsWith("tel://")){
                try{
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    this.dialog.activity.startActivity(intent);
                    return true;
                }catch(Exception e){}
            }else if(url.startsWith("mailto://")){
                try{
                    // ACTION_SENDTO with the mailto URI opens an app that can compose a message to
                    // that address.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    this.dialog.activity.startActivity(intent);
                    return true;
                }catch(Exception e){}
            }
            // Reached for other schemes and after a failed market, tel or mailto launch.
            view.loadUrl(url);
        }
        // A null url also ends here.
        return false;
    }

    /**
     * Adds CATEGORY_BROWSABLE and clears the explicit component and selector. The launched intent
     * can then resolve only to activities that declare themselves browsable, not to a component
     * the link names directly.
     */
    private static void limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }
}
