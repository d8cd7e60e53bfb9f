/*
 * Checks how HildonManager mirrors a Swing JMenuBar into the shell's native menu. Cascades, push,
 * check, radio and separator items are expected to keep their text, mnemonic, accelerator, state
 * and image, and UIManager is expected to stay untouched. Native activations must reach Swing
 * listeners on the event dispatch thread, and later Swing changes must reach the native menu until
 * the name is disposed. A Hildon root pane mirrors a frame's menu bar, and exec, asyncExec and
 * syncExec must run work on the display thread and do nothing without a display.
 */
package com.tf.moblin.hildon;

import static org.junit.Assert.*;

import com.tf.moblin.hildon.ui.HildonRootPaneUI;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class HildonManagerTest {

	/**
	 * Each key names a UIManager entry, and putHildonDelegates maps it to a class name, e.g.
	 * "MenuBarUI" to "com.tf.moblin.hildon.ui.HildonMenuBarUI".
	 */
	private static final String[] KEYS = {"RootPaneUI", "MenuBarUI", "MenuUI", "MenuItemUI",
			"CheckBoxMenuItemUI", "RadioButtonMenuItemUI", "PopupMenuSeparatorUI"};

	/** Puts the Hildon delegates into UIManager, as a Hildon application does, or takes them out. */
	private static void putHildonDelegates(boolean put) {
		for (String key : KEYS) {
			UIManager.put(key, put ? "com.tf.moblin.hildon.ui.Hildon" + key : null);
		}
	}

	@BeforeClass
	public static void createShell() {
		// Gets the shell once on the JUnit thread before any test runs;
		// runnablesRunOnTheDisplayThread expects that thread to be the display thread.
		HildonManager.getShell();
	}

	@After
	public void takeOutHildonDelegates() {
		// Tests that put the delegates would otherwise leave them for the next test, whose Swing
		// components would then be made with them.
		putHildonDelegates(false);
	}

	/** One line an item: its kind, text and state. */
	private static String describe(Menu menu) {
		StringBuilder s = new StringBuilder();
		for (MenuItem item : menu.getItems()) {
			int style = item.getStyle();
			// Style bits are tested in this order, and a plain item falls through to push; a
			// disabled File cascade reads "cascade File disabled".
			s.append((style & SWT.CASCADE) != 0 ? "cascade" : (style & SWT.CHECK) != 0 ? "check"
					: (style & SWT.RADIO) != 0 ? "radio" : (style & SWT.SEPARATOR) != 0 ? "separator" : "push")
				.append(' ').append(item.getText())
				.append(item.getSelection() ? " selected" : "")
				.append(item.getEnabled() ? "" : " disabled")
				.append(item.getImage() != null ? " image" : "").append('\n');
		}
		return s.toString();
	}

	@Test
	public void hildonizeMirrorsTheMenuBar() {
		// The delegates are recorded before hildonize so that the loop at the end can show
		// hildonize leaves UIManager as it found it.
		List<Object> delegates = new ArrayList<>();
		for (String key : KEYS) {
			delegates.add(UIManager.get(key));
		}
		JMenuBar bar = new JMenuBar();
		JMenu file = bar.add(new JMenu("File"));
		JMenuItem open = file.add(new JMenuItem("Open"));
		open.setMnemonic('O');
		open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
		open.setIcon(new ImageIcon(Test.class.getResource("/junit/runner/smalllogo.gif")));
		file.addSeparator();
		file.add(new JCheckBoxMenuItem("Wrap", true));
		JRadioButtonMenuItem large = new JRadioButtonMenuItem("Large", true);
		large.setMnemonic('L');
		large.setEnabled(false);
		file.add(large);
		bar.add(new JMenu("Edit")).setEnabled(false);

		HildonManager.hildonize("doc1", bar);

		Menu menuBar = HildonManager.getMenuBar();
		assertSame(menuBar, HildonManager.getShell().getMenuBar());
		// The mnemonic shows as & before its letter and the accelerator follows a tab, so Open
		// with 'O' and Ctrl+O reads "&Open\tCtrl+O". A separator has empty text, hence the
		// trailing space.
		assertEquals("cascade File\ncascade Edit disabled\n", describe(menuBar));
		assertEquals("push &Open\tCtrl+O image\nseparator \ncheck Wrap selected\nradio &Large selected disabled\n",
				describe(menuBar.getItem(0).getMenu()));
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(KEYS[i], delegates.get(i), UIManager.get(KEYS[i]));
		}

		// Hildonizing the same name with a null bar takes the menu bar off the shell.
		HildonManager.hildonize("doc1", null);
		assertNull(HildonManager.getShell().getMenuBar());
	}

	@Test
	public void nativeClicksReachSwing() throws Exception {
		// Listeners run on the event dispatch thread while this thread reads the list, so the list
		// is synchronized.
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		ActionListener action = e -> events.add(e.getActionCommand() + " on EDT " + SwingUtilities.isEventDispatchThread());
		JMenuBar bar = new JMenuBar();
		JMenu file = bar.add(new JMenu("File"));
		JMenuItem open = file.add(new JMenuItem("Open"));
		open.setActionCommand("open");
		JCheckBoxMenuItem wrap = new JCheckBoxMenuItem("Wrap");
		JRadioButtonMenuItem small = new JRadioButtonMenuItem("Small", true);
		JRadioButtonMenuItem large = new JRadioButtonMenuItem("Large");
		large.setActionCommand("large");
		large.addItemListener(e -> events.add("large " + (e.getStateChange() == ItemEvent.SELECTED)));
		for (JMenuItem item : new JMenuItem[] {open, file.add(wrap), file.add(small), file.add(large)}) {
			item.addActionListener(action);
		}
		HildonManager.hildonize("clicks", bar);

		// Picking Large also deselects Small, the other entry of the native radio group.
		for (MenuItem item : HildonManager.getMenuBar().getItem(0).getMenu().getItems()) {
			// Only Small is skipped, so activations go to Open, Wrap and Large in menu order.
			if (!item.getText().equals("Small")) {
				Gtk.activate(item);
			}
		}
		assertTrue(Gtk.waitFor(() -> events.size() >= 4));
		// An empty invokeAndWait returns only after the events already queued on the event
		// dispatch thread have run, so the selection states checked below are settled.
		SwingUtilities.invokeAndWait(() -> {});
		// Wrap has no action command, so its text is reported; for Large the item listener fires
		// before the action listener.
		assertEquals(Arrays.asList("open on EDT true", "Wrap on EDT true", "large true", "large on EDT true"), events);
		assertTrue(wrap.isSelected());
		assertFalse(small.isSelected());
		assertTrue(large.isSelected());
	}

	@Test
	public void changesAfterHildonizeReachTheNativeMenu() {
		// The delegates are put before the Swing components are made, so those components take the
		// Hildon UIs.
		putHildonDelegates(true);
		JMenuBar bar = new JMenuBar();
		JMenu file = bar.add(new JMenu("File"));
		JMenuItem open = file.add(new JMenuItem("Open"));
		HildonManager.hildonize("step", bar);

		// The application changes its menus on the event dispatch thread, not on the display thread.
		SwingUtilities.invokeLater(() -> {
			file.setEnabled(false);
			open.setEnabled(false);
			bar.add(new JMenu("Help"));
			file.add(new JMenuItem("Close"));
			file.addSeparator();
		});
		Menu menuBar = HildonManager.getMenuBar();
		// Waits until File's native menu holds Open, Close and the separator; the assertions below
		// then check every change.
		Gtk.waitFor(() -> menuBar.getItem(0).getMenu().getItemCount() == 3);
		assertEquals("cascade File disabled\ncascade Help\n", describe(menuBar));
		assertEquals("push Open disabled\npush Close\nseparator \n", describe(menuBar.getItem(0).getMenu()));
	}

	@Test
	public void disposedMenuBarStopsFollowing() {
		putHildonDelegates(true);
		JMenuBar bar = new JMenuBar();
		bar.add(new JMenu("File"));
		HildonManager.hildonize("disposed", bar);
		HildonManager.dispose("disposed");
		// Added after dispose, Late must not reach the native menu bar.
		bar.add(new JMenu("Late"));
		assertEquals("cascade File\n", describe(HildonManager.getMenuBar()));
	}

	@Test
	public void rootPaneMirrorsItsMenuBar() {
		putHildonDelegates(true);
		JFrame frame = new JFrame();
		try {
			// The frame is made after the delegates are put, so its root pane takes
			// HildonRootPaneUI. setJMenuBar alone, with no hildonize call, fills the native menu
			// bar.
			assertTrue(frame.getRootPane().getUI() instanceof HildonRootPaneUI);
			JMenuBar bar = new JMenuBar();
			bar.add(new JMenu("View"));
			frame.setJMenuBar(bar);
			assertSame(HildonManager.getMenuBar(), HildonManager.getShell().getMenuBar());
			assertEquals("cascade View\n", describe(HildonManager.getMenuBar()));
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void runnablesRunOnTheDisplayThread() {
		Display display = HildonManager.getDisplay();
		Thread displayThread = Thread.currentThread();
		List<Thread> ran = Collections.synchronizedList(new ArrayList<>());
		Runnable record = () -> ran.add(Thread.currentThread());
		assertTrue(HildonManager.isDisplayThread());
		// On the display thread, exec runs the runnable before returning, so ran already holds one
		// entry.
		HildonManager.exec(record);
		assertEquals(Arrays.asList(displayThread), ran);

		boolean[] displayThreadElsewhere = {true};
		new Thread(() -> {
			displayThreadElsewhere[0] = HildonManager.isDisplayThread();
			HildonManager.asyncExec(record);
			HildonManager.syncExec(record);
			// syncExec has waited for its runnable.
			ran.add(null);
		}).start();
		assertTrue(Gtk.waitFor(() -> ran.size() == 4));
		// The runnables posted from the other thread run on the display thread while waitFor pumps
		// the loop, with asyncExec's first. null comes last because syncExec returned only after
		// its runnable ran.
		assertEquals(Arrays.asList(displayThread, displayThread, displayThread, null), ran);
		assertFalse(displayThreadElsewhere[0]);

		// With no display, all three calls do nothing and throw nothing, so ran keeps its four
		// entries; the finally puts the display back for later tests.
		HildonManager.setDisplay(null);
		try {
			HildonManager.exec(record);
			HildonManager.asyncExec(record);
			HildonManager.syncExec(record);
		} finally {
			HildonManager.setDisplay(display);
		}
		assertEquals(4, ran.size());
	}
}
