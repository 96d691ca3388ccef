package com.telsarix.v3mobilesecurity.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.igaworks.displayad.view.BannerContainerView;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.privacycleaner.CleanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom banner of the cleaner's result screen (a BannerActivity) over the IGAWorks stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    /** Children of the banner container once an ad has arrived, for the given ad prefs. */
    private int childrenAfterAd(boolean adsOn, String spotFlags) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auth_ads_state", adsOn).putString("auth_ads_spot_state", spotFlags).commit();
        CleanResultActivity screen = Robolectric.buildActivity(
                CleanResultActivity.class, new Intent().putExtra("cleaned_size", 2048L)).setup().get();
        ViewGroup container = screen.findViewById(R.id.mainContainer);
        // the stand-in network answered "no ad": nothing was added
        assertEquals(2, container.getChildCount());
        screen.OnBannerAdReceiveSuccess();
        int count = container.getChildCount();
        assertTrue(count == 2 || container.getChildAt(2) instanceof BannerContainerView);
        return count;
    }

    @Test
    public void bannerComesOnlyWhenAdsAndTheScreensSpotAreOnAndAnAdArrives() {
        assertEquals(3, childrenAfterAd(true, null));
        assertEquals(2, childrenAfterAd(false, null));
        // the cleaner's result is spot 5
        assertEquals(2, childrenAfterAd(true, "1,1,1,1,1,0,1"));
        assertEquals(3, childrenAfterAd(true, "0,0,0,0,0,1,0"));
    }
}
