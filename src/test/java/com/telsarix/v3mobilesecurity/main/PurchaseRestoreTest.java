/*
 * Starts MainActivity under Robolectric with a signed subscription granted in the bound billing
 * service and a local LicenceServer that records every request. It then queries that purchase
 * through its own IabHelper and passes the inventory to handleInventory. Permissions, preferences
 * and the EULA flag are set before the activity is built. await drains the main looper between
 * steps because the server answers, the billing callbacks and the toast all arrive through it. The
 * finally block undoes the state the test touched: the helper, the granted purchase, the server
 * and the auth status.
 */
package com.telsarix.v3mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.telsarix.mobilecommon.InappbillingGoogle.IabHelper;
import com.telsarix.mobilecommon.InappbillingGoogle.Inventory;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.AuthConstants;
import com.telsarix.v3mobilesecurity.auth.stub.LicenceServer;
import com.telsarix.v3mobilesecurity.feature.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Silent restore of a store purchase at start: sent to the licence server's stand-in and refused. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRestoreTest {
    /**
     * Used both in the signed purchase data and in the inventory query, so the queried inventory
     * holds that purchase.
     */
    private static final String SKU_YEAR = "telsarix_v3mobilesecurity_1y";
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(context);

    /**
     * Polls up to 750 times with 20 ms sleeps, about 15 seconds, idling the main looper each turn
     * so posted callbacks run. It returns quietly on timeout and leaves the failure to the
     * assertions. It idles once more at the end so work posted by the last callback also runs.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownedPurchaseIsSentAfterTheExpiredAnswerAndRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        prefs.put("versioncode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        prefs.put("product_init", true);
        prefs.put("guidewizard", true);
        prefs.put("initscancompleted", true);
        EulaUtil.setAgreed(context, true);
        // the store owns a subscription signed with a key made for this test only
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // The private key signs data below; its public half is given to the IabHelper built
        // further down, so the purchase signature can be checked against it.
        KeyPair key = generator.generateKeyPair();
        String data = "{\"orderId\":\"GPA.0000-1\",\"productId\":\"" + SKU_YEAR
                + "\",\"purchaseTime\":1500000000000,\"purchaseToken\":\"token-1\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key.getPrivate());
        signature.update(data.getBytes());
        // The Base64 signature goes with the JSON under the type "subs"; clearForTest in the
        // finally block removes the grant.
        InAppBillingStandIn.grantPurchaseForTest("subs", data, Base64.getEncoder().encodeToString(signature.sign()));
        // Any bindService to this component name receives this InAppBillingStandIn instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        IabHelper helper = new IabHelper(context, Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until the start-up exchange has stored 70 as the last auth result, so its
            // requests are already counted before handleInventory runs.
            await(() -> prefs.get(AuthConstants.PREF_LAST_RESULT_AUTH_KEY, 0) == 70);
            AtomicReference<Inventory> inventory = new AtomicReference<>();
            // The setup result is not checked; the query asks for details of both SKUs, and its
            // listener only stores the inventory.
            helper.startSetup(setup -> helper.queryInventoryAsync(true,
                    Arrays.asList(SKU_YEAR, "telsarix_v3mobilesecurity_1m"), (r, inv) -> inventory.set(inv)));
            await(() -> inventory.get() != null);
            // Request count before handleInventory, so index sent is the first request
            // handleInventory makes.
            int sent = server.requests.size();

            main.handleInventory(inventory.get());
            String refused = context.getString(R.string.REGI_ER_TOST_TOAST02);
            await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
            // pay type 2, a purchase to register
            assertEquals("/dst", server.requests.get(sent).get("path"));
            assertEquals("2", server.requests.get(sent).get("formal"));
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            // Any status other than 1 passes.
            assertTrue(AuthManager.getInstance(context).getAuthStatus() != 1);
        } finally {
            helper.dispose();
            InAppBillingStandIn.clearForTest();
            server.stop();
            // Set back to 0 because the AuthManager instance comes from getInstance, and later
            // tests read the same status.
            AuthManager.getInstance(context).setAuthStatus(0);
        }
    }
}
