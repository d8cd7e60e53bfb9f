/*
 * Checks that a HildonShell is a native HildonWindow tied to the Hildon program, and that it lays
 * out and closes like any SWT shell. It also checks that HildonManager.setShell takes only a
 * HildonShell. Finally, setMenuBar must take a menu from createMenuBar, hand its native handle to
 * the window, and reject a plain Menu.
 */
package com.tf.moblin.hildon;

import static org.junit.Assert.*;

import com.tf.moblin.internal.hildon.Hildon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class HildonShellTest {

	@Test
	public void shellIsAHildonWindowOfTheProgram() {
		Display display = HildonManager.getDisplay();
		HildonShell shell = new HildonShell(display);
		assertEquals("HildonWindow", Gtk.typeName(shell.handle()));
		// The window holds the program instance as object data under "hildon-program", which
		// Gtk.data reads back.
		assertEquals(Hildon.hildon_program_get_instance(), Gtk.data(shell.handle(), "hildon-program"));

		shell.setLayout(new FillLayout());
		Button button = new Button(shell, SWT.PUSH);
		shell.setSize(200, 100);
		shell.open();
		// FillLayout makes the button cover the client area once the shell is laid out, which may
		// take some turns of the event loop after open.
		assertTrue(Gtk.waitFor(() -> button.getBounds().equals(shell.getClientArea())));
		assertTrue(shell.isVisible());
		shell.close();
		assertTrue(shell.isDisposed());
	}

	@Test
	public void managerTakesOnlyAHildonShell() {
		HildonShell managed = HildonManager.getShell();
		assertSame(managed, HildonManager.getShell());
		HildonShell other = new HildonShell(HildonManager.getDisplay());
		try {
			HildonManager.setShell(other);
			assertSame(other, HildonManager.getShell());
			assertSame(other.getDisplay(), HildonManager.getDisplay());
			Shell plain = new Shell(HildonManager.getDisplay());
			try {
				HildonManager.setShell(plain);
				fail("a plain shell was taken");
			} catch (IllegalArgumentException expected) {
			}
			plain.dispose();
		} finally {
			// The finally gives the manager its own shell back so that later tests still find it.
			HildonManager.setShell(managed);
			other.dispose();
		}
	}

	@Test
	public void menuBarIsHandedToTheHildonWindow() {
		HildonShell shell = HildonManager.getShell();
		Menu bar = HildonManager.createMenuBar();
		HildonManager.setMenuBar(bar);
		assertSame(bar, shell.getMenuBar());
		assertSame(bar, HildonManager.getMenuBar());
		assertEquals(bar.handle, Gtk.data(shell.handle(), "hildon-menu"));

		HildonMenuItem item = new HildonMenuItem(bar, SWT.PUSH);
		item.setText("Open");
		boolean[] selected = new boolean[1];
		item.addListener(SWT.Selection, e -> selected[0] = true);
		// Emitting the native activate signal makes the item's Selection listener run on a later
		// turn of the event loop.
		Gtk.activate(item);
		assertTrue(Gtk.waitFor(() -> selected[0]));
		assertSame(item, bar.getItem(0));

		try {
			// A menu made directly with SWT.BAR, not by createMenuBar, is rejected.
			HildonManager.setMenuBar(new Menu(shell, SWT.BAR));
			fail("a plain menu was taken");
		} catch (IllegalArgumentException expected) {
		}
	}
}
