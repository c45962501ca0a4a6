/*
 * Checks the two outward menu items. Feedback asks in a dialog, then starts a mailto send with a
 * fixed subject and a body that opens with device details. More starts a view of a market search
 * for the publisher.
 */
package cn.brirovia.SSM.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackMailsAndMoreSearchesTheMarket() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		shadowOf(main).clickMenuItem(MainActivity.MENU_FEEDBACK);
		AlertDialog dialog = Host.dialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("SSM"));
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("SSM Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body's first line joins the device model, the SDK string and the release with
		// underscores, then a line break.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				Build.MODEL + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE + "\n"));

		shadowOf(main).clickMenuItem(MainActivity.MENU_MORE);
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:\"Sample Publisher\"", more.getDataString());
	}
}
