/*
 * Base for the app tests. Each test starts the site first, builds MainActivity through its
 * lifecycle, and drives it by clicking tabs, views and list rows or by sending the back key. After
 * each action it runs the main looper so listeners and posted work finish before the asserts.
 * waitFor polls for work that ends on other threads.
 */
package business;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import site.HospitalSite;

/**
 * Runs the app as its users do: the launcher activity with the stand-in site up, its tabs and
 * views clicked, the main looper run while the app's workers load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected MainActivity activity;

	@Before
	public void siteUp() throws Exception {
		HospitalSite.start();
	}

	protected MainActivity start() {
		// setup() runs create through resume, so the home tab is already showing. Calling start()
		// again replaces activity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	protected void chooseTab(int tab) {
		activity.getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
		idle();
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T find(int id) {
		// Searches only the current tab's view, so an id that lives in another tab gives null.
		return (T) activity.getTabHost().getCurrentView().findViewById(id);
	}

	protected void click(int id) {
		find(id).performClick();
		idle();
	}

	protected void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep make the ten seconds. The looper runs before each check so
		// that results a worker posts back get delivered.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the loading dialog, the latest shown, is gone. */
	protected static void waitLoaded() throws InterruptedException {
		Dialog loading = ShadowDialog.getLatestDialog();
		// Takes the most recently shown dialog, so call this right after the action that opens the
		// loading dialog, before any other dialog appears.
		assertTrue(loading instanceof ProgressDialog);
		waitFor(() -> !loading.isShowing());
	}

	protected Intent started() {
		return shadowOf((Activity) activity).getNextStartedActivity();
	}

	protected static String page(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}
}
