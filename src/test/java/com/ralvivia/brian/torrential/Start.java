/*
 * Helpers that operate the app under Robolectric as a user would, and a test, start, that launches
 * it against SiteStandIn with InAppBillingService registered and prints its screens as text.
 * search fills the field, checks one sort button and presses Search, then results waits until the
 * main activity has started another activity and builds the SearchActivity from that intent. All
 * waiting runs on the test thread by idling the main looper, so work the app posts from other
 * threads is seen only after an idle.
 */
package com.ralvivia.brian.torrential;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.ralvivia.brian.torrential.billing.IabHelper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sites.SiteStandIn;

/**
 * Starts the app as Android does, with the stand-ins wired in, and prints its screens:
 * mvn -q test -Dtest=Start [-Dquery="words" -Dsort=Seeds|Size|Date]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Registers the billing service stand-in for the billing service's bind intent.
     */
    static InAppBillingService billing() {
        // The shadow application hands this object to any bindService call with
        // IabHelper.serviceIntent(); it is returned for a test's own and sell calls.
        Application application = RuntimeEnvironment.getApplication();
        InAppBillingService service = new InAppBillingService(application);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(IabHelper.serviceIntent(),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), service);
        return service;
    }

    /**
     * Runs the main looper until the condition holds, 20 seconds at most.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after each idle; once 20 seconds pass without it the assert
        // fails with "timed out", after at most about 1000 polls of 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Types the words, picks the sort, presses Search and opens the results screen.
     */
    static SearchActivity search(MyActivity activity, String words, String sort) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edittextSearch)).setText(words);
        ViewGroup sorts = activity.findViewById(R.id.radiogroup_sortMethod);
        for (int i = 0; i < sorts.getChildCount(); i++) {
            RadioButton button = (RadioButton) sorts.getChildAt(i);
            // Every button is set, so only the one whose text equals sort stays checked; an
            // unknown sort leaves none checked.
            button.setChecked(button.getText().toString().equals(sort));
        }
        activity.findViewById(R.id.searchButton).performClick();
        return results(activity);
    }

    /**
     * Waits for the search to open the results screen, and opens it.
     */
    static SearchActivity results(MyActivity activity) throws InterruptedException {
        // An array so the lambda can store the intent; since getNextStartedActivity removes what
        // it returns, the first activity started after the click is taken as the results screen.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Built from the started intent, so SearchActivity sees what the search put in it.
        return Robolectric.buildActivity(SearchActivity.class, started[0]).setup().get();
    }

    /**
     * Hidden views and their children print nothing. Check order matters: RadioButton is a Button,
     * Button and EditText are TextViews and ListView is a ViewGroup, so each is tested before its
     * parent class; an empty TextView prints nothing.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[field] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof RadioButton) {
            System.out.println(indent + (((RadioButton) view).isChecked() ? "(*) " : "( ) ") + ((RadioButton) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            System.out.println(indent + "progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Rows come from the adapter, so off-screen rows print too and the list's child views
            // are not walked.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Map row = (Map) list.getAdapter().getItem(i);
                System.out.println(indent + row.get("title") + " | " + row.get("size") + " | " + row.get("peers")
                        + " | " + row.get("date") + " | " + row.get("site"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    static void printDialog(AlertDialog dialog) {
        // A missing or dismissed dialog prints nothing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog: " + shadowOf(dialog).getTitle());
            System.out.println(shadowOf(dialog).getMessage());
            System.out.println("[" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }

    @Test
    public void start() throws Exception {
        // Registered before the activity is built, so a bind made during startup finds the
        // service.
        billing();
        // Closing restores the proxy settings and SSL socket factory even if the run fails.
        try (SiteStandIn sites = SiteStandIn.start()) {
            MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
            // Lets work posted at startup, such as a dialog, run before printing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getTitle());
            print(activity.findViewById(android.R.id.content), "  ");
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            printDialog(prompt);
            String query = System.getProperty("query");
            if (query != null) {
                if (prompt != null && prompt.isShowing()) {
                    prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                }
                // Seeds unless -Dsort is given.
                SearchActivity results = search(activity, query, System.getProperty("sort", "Seeds"));
                System.out.println("== " + results.getTitle() + " (" + System.getProperty("sort", "Seeds") + ")");
                print(results.findViewById(android.R.id.content), "  ");
            }
        }
    }
}
