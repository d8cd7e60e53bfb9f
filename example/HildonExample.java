/*
 * Builds a Swing File menu holding a push item with a mnemonic and a Ctrl+O accelerator, a
 * separator, a check item and a radio item, and hands the bar to HildonManager.hildonize under the
 * name "example". It then opens the managed shell, shows a banner on it and runs the SWT event
 * loop until the shell is disposed.
 */
import com.tf.moblin.hildon.HildonBanner;
import com.tf.moblin.hildon.HildonManager;
import com.tf.moblin.hildon.HildonShell;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import org.eclipse.swt.widgets.Display;

/**
 * Mirrors a Swing menu bar into the native menu of a Hildon window and shows a banner, until the
 * window is closed.
 */
public class HildonExample {

	public static void main(String[] args) {
		Display display = HildonManager.getDisplay();
		HildonShell shell = HildonManager.getShell();
		shell.setText("Hildon example");
		shell.setSize(480, 320);

		JMenuBar menubar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open");
		open.setMnemonic(KeyEvent.VK_O);
		open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
		// With no action command set, Swing reports the item's text, so this prints "Action
		// command: Open".
		open.addActionListener(e -> System.out.println("Action command: " + e.getActionCommand()));
		file.add(open);
		file.addSeparator();
		file.add(new JCheckBoxMenuItem("Word wrap"));
		file.add(new JRadioButtonMenuItem("Large text"));
		menubar.add(file);
		HildonManager.hildonize("example", menubar);

		shell.open();
		new HildonBanner(shell).show("Hildon example started");
		while (!shell.isDisposed()) {
			// readAndDispatch returns false when no event is waiting, and sleep then blocks until
			// one arrives instead of spinning.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
