/*
 * Shows the outcome of a privacy clean. onCreate reads the byte count passed by
 * CleanActivity.openResult and picks a done layout or a result layout, formatting the size in the
 * latter. The clean-again button returns RESULT_CLEANED so CleanActivity starts a new scan;
 * leaving any other way returns RESULT_CANCELED, and CleanActivity closes as well. Banner display
 * is configured through the BannerActivity base class.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.banner.BannerActivity;
import com.telsarix.v3mobilesecurity.banner.BannerState;

import java.text.DecimalFormat;

public class CleanResultActivity extends BannerActivity implements View.OnClickListener{

    /**
     * Bytes cleaned, read from the cleaned_size extra; the values 0 and -1 select different
     * layouts.
     */
    private long cleanedSize;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null){
            actionbar.setTitle(R.string.CLEAN_TTL01);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Formats the cleaned size with the same base-1024 rule as CleanActivity.updateSizeText, but
     * uses the CLEAN_FIN_TXT02 unit string. For example, 3,145,728 bytes gives group 2 and shows 3
     * with MB. It only sets these two text views.
     */
    private void attachBanner() {
        String readable = "B";
        String sizeText = "";
        int digitGroup = 0;
        String[] units = { "B", "KB", "MB", "GB", "TB" };
        TextView cleanedText = (TextView) findViewById(R.id.cleaned_size);
        TextView cleanedUnit = (TextView) findViewById(R.id.cleaned_unit);
        if (this.cleanedSize > 0) {
            digitGroup = (int) (Math.log10((double) this.cleanedSize) / Math
                    .log10(1024.0));
            sizeText = "" + new DecimalFormat("###0.#")
                    .format((double) this.cleanedSize
                            / Math.pow(1024.0, digitGroup));
            readable = String.format(getString(R.string.CLEAN_FIN_TXT02),
                    new Object[] { units[digitGroup] });
            cleanedText.setText(sizeText);
        } else {
            cleanedText.setText(this.cleanedSize + "");
        }
        cleanedUnit.setText(readable);
    }

    /**
     * Plays the slide-back transition on every close, including the up arrow and clean-again.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clean_again:
                // Makes CleanActivity rescan.
                setResult(CleanActivity.RESULT_CLEANED);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cleanedSize = getIntent().getLongExtra("cleaned_size", 0L);
        if (this.cleanedSize == 0L) {
            setContentView(R.layout.activity_clean_done);
        } else {
            setContentView(R.layout.activity_clean_result);
            if (this.cleanedSize == -1L){
                findViewById(R.id.layout_firtline).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.desc)).setText(getResources().getText(R.string.CLEAN_FIN_DES03));
            } else {
                attachBanner();
            }
            Button cleanAgainButton = (Button) findViewById(R.id.btn_clean_again);
            // The clean-again button starts shifted down by height_6 and fully transparent, then
            // fades in and slides into place over 500 ms.
            cleanAgainButton.setTranslationY(getResources()
                    .getDimensionPixelOffset(R.dimen.height_6));
            cleanAgainButton.setAlpha(0.0f);
            cleanAgainButton.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(1.0f).setDuration(500L).translationY(0f);
            cleanAgainButton.setOnClickListener(this);
        }

        setupToolbar();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_grow);
        findViewById(R.id.content).startAnimation(anim);

        // Banner setup from BannerActivity runs after setContentView, so findViewById can locate
        // mainContainer in the chosen layout.
        setState(BannerState.PRIVATE_CLEANER);
        setContainerView(findViewById(R.id.mainContainer));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){

    }
}
