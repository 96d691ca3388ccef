/*
 * Walks the purchase paths: the offer dialog on PremiumInfoActivity leads to the licence-key and
 * in-app billing screens. GlobalIABActivity is then run with no Play services, with a billing
 * service bound to InAppBillingStandIn, and with a purchase handed straight to onPurchased. Tests
 * that talk to the server start a LicenceServer and stop it in finally, and those that build
 * GlobalIABActivity through a controller also destroy it there. Outcomes are read from the
 * server's recorded requests, the activities started and the feature AuthManager status, which no
 * path here may set to 1.
 */
package com.telsarix.v3mobilesecurity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.RadioButton;

import com.android.vending.billing.InAppBillingStandIn;
import com.telsarix.mobilecommon.InappbillingGoogle.Purchase;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.stub.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Premium info and buying a subscription: the offer leads to the licence and purchase screens, and nothing is bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A fixed wait of 25 rounds of idle plus a 20 ms sleep, about half a second; used where
     * nothing should happen, or called repeatedly until a condition holds.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void premiumInfoOffersTheLicenceKeyAndTheStorePurchase() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@mail.example", "com.google"));
        PremiumInfoActivity info = Robolectric.buildActivity(PremiumInfoActivity.class).setup().get();
        info.findViewById(R.id.licensepurchasebtn).performClick();
        // The offer dialog shown by the click.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.buy_license_btn).performClick();
        assertEquals(GlobalLicenseActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Clicked again for a fresh offer dialog, whose other button must start GlobalIABActivity.
        info.findViewById(R.id.licensepurchasebtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_iab_btn).performClick();
        assertEquals(GlobalIABActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriptionNeedsPlayServicesAndNothingIsBought() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@mail.example", "com.google"));
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        try {
            // Built with no billing service bound, so no Play services are found.
            GlobalIABActivity buy = Robolectric.buildActivity(GlobalIABActivity.class).setup().get();
            // no Play services here: their error dialog
            assertNotNull(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // billing is not set up without them: the buy button buys nothing and sends nothing
            buy.findViewById(R.id.global_premium_google_button).performClick();
            // Gives any background billing or server call time to run before checking that none
            // happened.
            settle();
            assertFalse(buy.isFinishing());
            assertTrue(server.requests.isEmpty());
            // Status 1 is what the result table in LicenceCheckTest ties to code 52; a purchase
            // that goes nowhere must not reach it.
            assertTrue(com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(context).getAuthStatus() != 1);
        } finally {
            server.stop();
        }
    }

    @Test
    public void storePricesAreShownAndTheSubscriptionIsRefused() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@mail.example", "com.google"));
        // Any bindService to com.android.vending's InAppBillingService now gets
        // InAppBillingStandIn, which supplies the store's prices and answers in this test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        // The controller is kept so finally can destroy the activity.
        ActivityController<GlobalIABActivity> controller = Robolectric.buildActivity(GlobalIABActivity.class).setup();
        GlobalIABActivity buy = controller.get();
        try {
            // the user resolved Play services' error dialog: billing starts and the store lists the prices
            buy.onActivityResult(1995, Activity.RESULT_OK, null);
            RadioButton year = (RadioButton) buy.findViewById(R.id.global_premium_radio_year);
            // Up to 20 settles, about ten seconds, until the store's price reaches the label.
            for (int i = 0; i < 20 && !year.getText().toString().contains("$1.00"); i++) {
                settle();
            }
            // The label is "Yearly " followed by the price the store returned.
            assertEquals("Yearly $1.00", year.getText().toString());
            // the store refuses the purchase: no buy screen, nothing sent, no premium
            buy.findViewById(R.id.global_premium_google_button).performClick();
            settle();
            // Null means the refused purchase started no other screen.
            assertNull(shadowOf(buy).getNextStartedActivity());
            assertFalse(buy.isFinishing());
            assertTrue(server.requests.isEmpty());
            assertTrue(com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(context).getAuthStatus() != 1);
        } finally {
            controller.destroy();
            server.stop();
        }
    }

    @Test
    public void aPurchaseSendsItsDataAndIsRefused() throws Exception {
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        ActivityController<GlobalIABActivity> controller = Robolectric.buildActivity(GlobalIABActivity.class).setup();
        try {
            // the store's answer as IabHelper hands it on
            java.lang.reflect.Constructor<Purchase> made = Purchase.class.getDeclaredConstructor(String.class, String.class);
            made.setAccessible(true);
            // onPurchased is called directly, skipping the store.
            controller.get().onPurchased(made.newInstance("subs", "{\"orderId\":\"GPA.0000-2\",\"productId\":"
                    + "\"telsarix_v3mobilesecurity_1y\",\"purchaseTime\":1500000000000,\"purchaseToken\":\"token-2\"}"));
            // Up to 20 settles until the purchase report reaches the server.
            for (int i = 0; i < 20 && server.requests.isEmpty(); i++) {
                settle();
            }
            java.util.Map<String, String> sent = server.requests.get(0);
            // The purchase JSON fields are sent as productId to inappid, purchaseToken to
            // inapptoken, orderId to inapporder and purchaseTime to pdate in decimal.
            assertEquals("telsarix_v3mobilesecurity_1y", sent.get("data.inappid"));
            assertEquals("token-2", sent.get("data.inapptoken"));
            assertEquals("GPA.0000-2", sent.get("data.inapporder"));
            assertEquals("1500000000000", sent.get("data.pdate"));
            // Per the test name, the server refuses the purchase, so premium status 1 must not be
            // set.
            assertTrue(com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(context).getAuthStatus() != 1);
        } finally {
            controller.destroy();
            server.stop();
        }
    }
}
