/*
 * Runs ExampleActivity under Robolectric as a demo. The platform comes from a system property,
 * every button in the column is clicked in order, and the Activity is then paused, resumed and
 * destroyed. After each step the main looper advances one second so that posted ad work runs. Each
 * ad view in the content frame is then printed with its class, position, width and visibility.
 */
package com.common.android.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host: starts ExampleActivity for -Dplatform=admob|dfp|fan, presses each of its buttons
 * and prints, after each step, the ad views on screen. It asserts nothing; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	private FrameLayout content;

	@Test
	public void run() {
		// Robolectric's log goes to stdout, so the library's own Log lines appear between the step
		// lines.
		ShadowLog.stream = System.out;
		String platform = System.getProperty("platform", "admob");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
				.putExtra("platform", platform);
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
		content = controller.get().findViewById(android.R.id.content);
		// Child 0 is the Activity's button column, set as its content view.
		ViewGroup buttons = (ViewGroup) content.getChildAt(0);
		step("started with platform " + platform);

		for (int i = 0; i < buttons.getChildCount(); i++) {
			View button = buttons.getChildAt(i);
			button.performClick();
			step("pressed " + ((android.widget.Button) button).getText());
		}
		controller.pause();
		step("paused");
		controller.resume();
		step("resumed");
		controller.pause().stop().destroy();
		step("destroyed");
	}

	private void step(String what) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("== " + what);
		// Starting at 1 skips the button column, so each later child is a view that an ad added.
		for (int i = 1; i < content.getChildCount(); i++) {
			View ad = content.getChildAt(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
			// Only the vertical bits decide; any vertical gravity other than TOP prints as bottom.
			boolean top = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
			// For a ViewGroup, the full class name of its first child is added, showing what the
			// container holds.
			System.out.println("== ad view on screen: " + ad.getClass().getSimpleName()
					+ (ad instanceof ViewGroup ? " holding " + ((ViewGroup) ad).getChildAt(0).getClass().getName() : "")
					+ ", at the " + (top ? "top" : "bottom")
					+ (params.width == ViewGroup.LayoutParams.MATCH_PARENT ? ", full width"
							: params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ", as wide as the ad" : ", " + params.width + " px wide")
					+ ", " + (ad.getVisibility() == View.VISIBLE ? "visible" : "not visible"));
		}
	}
}
