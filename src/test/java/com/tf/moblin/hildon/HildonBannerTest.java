/*
 * Checks HildonBanner through the native widgets that Gtk reads: an information banner shows a
 * GtkImage and its text, and an animation banner shows a GtkSpinner. Showing a banner that is
 * already shown throws, and a timeout closes only information banners. A click closes a banner and
 * tells its listeners, unless destroy on mouse press is turned off.
 */
package com.tf.moblin.hildon;

import static org.junit.Assert.*;

import com.tf.moblin.hildon.event.HildonBannerListener;

import java.awt.Robot;
import java.awt.event.InputEvent;

import org.eclipse.swt.internal.gtk3.GTK3;
import org.junit.Test;

public class HildonBannerTest {

	private final HildonShell shell = HildonManager.getShell();

	@Test
	public void informationBannerShowsChangesAndCloses() {
		HildonBanner banner = new HildonBanner(shell);
		banner.show("Saved");
		assertEquals("GtkImage Saved", Gtk.describe(Gtk.banner()));
		banner.setText("Saved twice");
		assertEquals("GtkImage Saved twice", Gtk.describe(Gtk.banner()));
		try {
			// The first banner is still shown, so a second show must throw IllegalStateException;
			// after destroy the same object can show again.
			banner.show("Again");
			fail("a second banner was shown");
		} catch (IllegalStateException expected) {
		}
		banner.destroy();
		assertEquals(0, Gtk.banner());
		banner.show("Again");
		assertEquals("GtkImage Again", Gtk.describe(Gtk.banner()));
		banner.destroy();
	}

	@Test
	public void timeoutClosesAnInformationBanner() {
		HildonBanner banner = new HildonBanner(shell);
		banner.setTimeout(200);
		banner.show("Before");
		assertTrue(Gtk.waitFor(() -> Gtk.banner() == 0));
		banner.destroy();

		// The timeout works whether it is set before show, after show or passed to show.
		banner.show("After");
		banner.setTimeout(200);
		assertTrue(Gtk.waitFor(() -> Gtk.banner() == 0));
		banner.destroy();

		banner.show("Given", 200);
		assertTrue(Gtk.waitFor(() -> Gtk.banner() == 0));
		banner.destroy();

		// A timeout of 0 or -1 leaves the banner open: after 400 ms, twice the 200 ms used above,
		// it is still shown.
		for (int timeout : new int[] {0, -1}) {
			banner.show("Open", timeout);
			Gtk.pump(400);
			assertEquals("GtkImage Open", Gtk.describe(Gtk.banner()));
			banner.destroy();
		}
	}

	@Test
	public void animationBannerIgnoresTimeouts() {
		HildonBanner banner = new HildonBanner(shell, HildonBanner.Type.ANIMATION);
		assertEquals(HildonBanner.Type.ANIMATION, banner.getType());
		banner.setTimeout(100);
		banner.show("Working", 100);
		Gtk.pump(400);
		assertEquals("GtkSpinner Working", Gtk.describe(Gtk.banner()));
		banner.destroy();
		assertEquals(0, Gtk.banner());
	}

	@Test
	public void clickClosesTheBannerAndTellsListeners() throws Exception {
		HildonBanner banner = new HildonBanner(shell);
		int[] closed = new int[2];
		// closed[0] counts calls to the kept listener and closed[1] calls to the removed one,
		// which must stay at 0.
		HildonBannerListener kept = e -> closed[0]++, removed = e -> closed[1]++;
		banner.addHildonBannerListener(kept);
		banner.addHildonBannerListener(removed);
		banner.removeHildonBannerListener(removed);
		banner.show("Click me");
		click(Gtk.banner());
		assertTrue(Gtk.waitFor(() -> Gtk.banner() == 0));
		Gtk.pump(200);
		assertArrayEquals(new int[] {1, 0}, closed);

		banner.show("Stay");
		banner.setDestroyOnMousePress(false);
		click(Gtk.banner());
		Gtk.pump(400);
		assertEquals("GtkImage Stay", Gtk.describe(Gtk.banner()));
		banner.destroy();
		assertEquals(0, Gtk.banner());
		// destroy() closes the banner without calling the listener again.
		assertArrayEquals(new int[] {1, 0}, closed);
	}

	private static void click(long banner) throws Exception {
		// Lets the X server map the banner before the pointer reaches it.
		Gtk.pump(300);
		int[] x = new int[1], y = new int[1];
		GTK3.gtk_window_get_position(banner, x, y);
		Robot robot = new Robot();
		// gtk_window_get_position gives the banner's top-left corner on screen, and 4 pixels in
		// puts the pointer inside its window.
		robot.mouseMove(x[0] + 4, y[0] + 4);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}
}
