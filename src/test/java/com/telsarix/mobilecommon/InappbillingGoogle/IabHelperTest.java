/*
 * Drives IabHelper and the Iab singleton under Robolectric, with InAppBillingStandIn bound as the
 * store service or with nothing bound at all. Answers come back through callbacks posted to the
 * main looper, so each step waits in await, which idles that looper. Purchases are injected with
 * grantPurchaseForTest and signed with a key pair made in the test; its public half is handed to
 * IabHelper as the app's key. tearDown clears the injected state after each test.
 */
package com.telsarix.mobilecommon.InappbillingGoogle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The billing helper against the store's stand-in, and against no store at all. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private static final String SKU_YEAR = "telsarix_v3mobilesecurity_1y";
    private static final List<String> SKUS = Arrays.asList(SKU_YEAR, "telsarix_v3mobilesecurity_1m");
    /**
     * Written into each purchase's data and given to Iab.setup, so a parsed purchase can be
     * matched back to it.
     */
    private static final String PAYLOAD = "PAYabc19950315";

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        InAppBillingStandIn.clearForTest();
    }

    @Test
    public void withoutStoreSetupFailsAndNothingCanBeQueried() {
        // nothing registered: bindService connects with a null binder, as in the started app
        IabHelper helper = new IabHelper(context, null);
        AtomicReference<IabResult> setup = new AtomicReference<>();
        // Setup answers through the callback, not by return, so the result is captured and waited
        // for.
        helper.startSetup(setup::set);
        IabResult result = await(setup);
        assertTrue(result.isFailure());
        // The failure carries the billing-unavailable response code rather than a helper-specific
        // one.
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result.response);
        try {
            // After a failed setup the helper refuses queries with IllegalStateException instead
            // of calling back with an error.
            helper.queryInventoryAsync((r, inv) -> fail());
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void storeAnswersNothingOwned() {
        // With a null public key and nothing owned, the query still succeeds.
        Inventory inventory = queryInventory(setUpWithStore(null), IabResult::isSuccess);
        assertFalse(inventory.hasPurchase(SKU_YEAR));
        assertTrue(inventory.getAllPurchases().isEmpty());
        // SKU details come back even when nothing is owned; the price is the one
        // InAppBillingStandIn reports.
        assertEquals("$1.00", inventory.getSkuDetails(SKU_YEAR).getPrice());
    }

    @Test
    public void purchaseIsRefusedAndAnUnrequestedResultGrantsNothing() {
        registerStore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> setupDone = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        // Iab is a process-wide singleton, so dispose in the finally block keeps this setup from
        // reaching later tests.
        Iab iab = Iab.getInstance();
        iab.setup(activity, new IabListener() {
            // Every listener method that must not run fails the test, so only setup and the error
            // path may be reached.
            public void onPurchased(Purchase purchase) { fail(); }
            public void onConsumed(Purchase purchase) { fail(); }
            public void onSetupFinished() { setupDone.set("done"); }
            public void onInventory(Inventory inventory) { fail(); }
            public void onError(int errorCode, String message) { error.set(errorCode + " " + message); }
        }, PAYLOAD, null);
        try {
            await(setupDone);
            // The store refuses the purchase, so onError receives response 3 with a message
            // starting "Error purchasing", and no purchase activity is launched.
            iab.purchaseSubscription(SKU_YEAR);
            // the store's BILLING_UNAVAILABLE, which MainActivity.handleError records
            assertTrue(error.get(), error.get().startsWith("3 Error purchasing"));
            assertNull(shadowOf(activity).getNextStartedActivity());

            Intent forged = new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", purchaseData("tok")).putExtra("INAPP_DATA_SIGNATURE", "c2ln");
            // Request code 10001 with RESULT_OK and a success payload still gives false when no
            // purchase flow was started, and onPurchased is never called.
            assertFalse(iab.getHelper().handleActivityResult(10001, Activity.RESULT_OK, forged));
        } finally {
            iab.dispose();
        }
    }

    @Test
    public void purchaseGrantedByTheTestShowsInInventory() throws Exception {
        KeyPair appKey = newKeyPair();
        String data = purchaseData("token-1");
        // The purchase is signed with SHA1withRSA by the same key pair whose public half the
        // helper gets next, so verification passes.
        InAppBillingStandIn.grantPurchaseForTest("subs", data, sign(appKey, data));

        Inventory inventory = queryInventory(setUpWithStore(publicKey(appKey)), IabResult::isSuccess);
        Purchase purchase = inventory.getPurchase(SKU_YEAR);
        assertEquals("subs", purchase.getItemType());
        assertEquals("token-1", purchase.getToken());
        assertEquals(PAYLOAD, purchase.getDeveloperPayload());
        // Each field comes straight from the JSON built by purchaseData, including the purchase
        // time and the autoRenewing flag.
        assertEquals(1500000000000L, purchase.getPurchaseTime());
        assertTrue(purchase.isAutoRenewing());
        assertEquals(data, purchase.getPurchaseData());
    }

    @Test
    public void purchaseNotSignedWithTheAppsKeyIsNotOwned() throws Exception {
        String data = purchaseData("token-2");
        // Here the signing key and the helper's key come from two separate key pairs.
        InAppBillingStandIn.grantPurchaseForTest("subs", data, sign(newKeyPair(), data));

        AtomicReference<IabResult> result = new AtomicReference<>();
        // The check accepts any result, so the failure can be inspected afterwards instead of
        // failing inside queryInventory.
        Inventory inventory = queryInventory(setUpWithStore(publicKey(newKeyPair())), r -> {
            result.set(r);
            return true;
        });
        // A purchase whose signature fails gives no inventory at all together with
        // IABHELPER_VERIFICATION_FAILED, not an inventory that merely lacks it.
        assertNull(inventory);
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, result.get().response);
    }

    private void registerStore() {
        // Binding to this component name now connects to InAppBillingStandIn instead of getting a
        // null binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
    }

    private IabHelper setUpWithStore(String publicKey) {
        registerStore();
        IabHelper helper = new IabHelper(context, publicKey);
        AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        // Setup must have succeeded before the helper is returned, so callers can query at once.
        assertTrue(await(setup).isSuccess());
        return helper;
    }

    private interface ResultCheck {
        boolean ok(IabResult result);
    }

    /**
     * Queries with true and both SKUs, so details come back too, then waits for the callback.
     * check decides whether the result is acceptable, and the inventory is returned as delivered,
     * possibly null.
     */
    private static Inventory queryInventory(IabHelper helper, ResultCheck check) {
        AtomicReference<Inventory> inventory = new AtomicReference<>();
        AtomicReference<IabResult> result = new AtomicReference<>();
        helper.queryInventoryAsync(true, SKUS, (r, inv) -> {
            inventory.set(inv);
            result.set(r);
        });
        // String.valueOf(result) puts the received result into the failure message.
        assertTrue(String.valueOf(result), check.ok(await(result)));
        return inventory.get();
    }

    /** Runs the main looper until the worker thread's answer arrived. */
    private static <T> T await(AtomicReference<T> ref) {
        // Gives up after at most 500 rounds of idling plus a 10 ms sleep, roughly five seconds of
        // sleeping.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps only when idling did not deliver the answer, so a prompt answer returns at
            // once.
            if (ref.get() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Interruption becomes a test failure because this helper declares no checked
                    // exceptions.
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("no answer", ref.get() != null);
        return ref.get();
    }

    private String purchaseData(String token) {
        // The purchase JSON carries this app's package name, the yearly SKU, a fixed purchase
        // time, state 0, the test payload and the given token. Tests both parse it back and sign
        // it verbatim.
        return "{\"orderId\":\"GPA.0000-1\",\"packageName\":\"" + context.getPackageName()
                + "\",\"productId\":\"" + SKU_YEAR + "\",\"purchaseTime\":1500000000000,\"purchaseState\":0,"
                + "\"developerPayload\":\"" + PAYLOAD + "\",\"purchaseToken\":\"" + token + "\",\"autoRenewing\":true}";
    }

    /** A key pair made for one test; its public half plays the app's licence key. */
    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024 bits keeps key generation quick for a per-test key.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String publicKey(KeyPair keyPair) {
        // The encoded public key is in X.509 SubjectPublicKeyInfo form, written as plain Base64
        // without line breaks.
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    private static String sign(KeyPair keyPair, String data) throws Exception {
        // SHA1withRSA runs over the platform-default bytes of the JSON, and the signature is
        // Base64-encoded like the public key.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
