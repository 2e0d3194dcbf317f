package com.ralvivia.brian.torrential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.ralvivia.brian.torrential.billing.IabHelper;
import com.ralvivia.brian.torrential.billing.IabResult;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The donation prompt, the donate screen and the main screen's purchase, through the billing
 * service stand-in; then the billing helper's failures.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    static final String SKU = "android.test.purchased";

    final ByteArrayOutputStream log = new ByteArrayOutputStream();

    final PrintStream out = System.out;

    @Before
    public void captureLog() {
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restoreLog() {
        System.setOut(out);
    }

    static MyActivity startApp() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidStartAsksForADonation() {
        Start.billing();
        MyActivity activity = startApp();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Donate", shadowOf(prompt).getTitle().toString());
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        assertFalse(prompt.isShowing());
        assertEquals(DonateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MyActivity again = startApp();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        click(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void ownedDonationShowsNoPrompt() {
        Start.billing().own(SKU);
        MyActivity activity = startApp();
        assertEquals(1, activity.purchaseCount);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void donateScreenConsumesAnOwnedDonationAndItsUnpaidPurchaseIsRefused() {
        InAppBillingService billing = Start.billing();
        billing.own(SKU);
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.owned.isEmpty());
        assertTrue(log.toString().contains("OnConsumeFinishedListener success"));

        donate.findViewById(R.id.donateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.toString().contains("OnIabPurchaseFinishedListener failed"));
        assertNull(shadowOf(donate).getNextStartedActivityForResult());
        assertTrue(billing.owned.isEmpty());
    }

    @Test
    public void paidMenuPurchaseIsConsumed() {
        InAppBillingService billing = Start.billing();
        billing.sell(SKU);
        MyActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.action_donate);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.owned.containsKey(SKU));
        ShadowActivity.IntentForResult purchaseScreen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(purchaseScreen.intent, Activity.RESULT_OK, purchaseScreen.intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.toString().contains("OnIabPurchaseFinishedListener success"));
        assertTrue(log.toString().contains("OnConsumeFinishedListener success"));
        assertTrue(billing.owned.isEmpty());
    }

    @Test
    public void helperReportsFailuresWithoutServiceOrPurchase() {
        List<IabResult> results = new ArrayList<IabResult>();
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication());
        helper.startSetup(result -> results.add(result));
        helper.queryInventoryAsync((result, inventory) -> results.add(result));
        helper.consumeAsync(null, (purchase, result) -> results.add(result));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, results.size());
        for (IabResult result : results) {
            assertTrue(result.toString(), result.isFailure());
        }

        Start.billing();
        results.clear();
        MyActivity activity = startApp();
        helper = new IabHelper(activity);
        helper.startSetup(result -> results.add(result));
        helper.consumeAsync(null, (purchase, result) -> results.add(result));
        helper.launchPurchaseFlow(activity, SKU, 1, (result, purchase) -> results.add(result));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.get(0).isSuccess());
        assertTrue(results.get(1).isFailure());
        assertTrue(results.get(2).isFailure());
        assertFalse(helper.handleActivityResult(1, Activity.RESULT_OK, null));
    }
}
