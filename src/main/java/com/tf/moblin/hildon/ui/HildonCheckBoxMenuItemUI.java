/*
 * Swing look-and-feel delegate for a check box menu item that mirrors the item as an SWT check
 * MenuItem. hildonize creates the SWT item once under the given SWT menu and copies the mnemonic,
 * accelerator, enabled state and check state into it. After that, SwingHandler forwards Swing
 * "enabled" changes to the SWT item through HildonManager.exec. HildonHandler carries SWT
 * selections back to Swing: it sets the Swing check state and runs the item's action listeners on
 * the Swing event thread. dispose detaches both listeners.
 */
package com.tf.moblin.hildon.ui;

import com.tf.moblin.hildon.HildonManager;
import com.tf.moblin.hildon.HildonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class HildonCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI implements Hildonizable<Menu> {
	/**
	 * The SWT mirror. It is null until hildonize runs, and once it is set, later hildonize calls
	 * do nothing.
	 */
	private MenuItem hildonMenuItem;
	
	private HildonHandler hildonHandler;
	private SwingHandler swingHandler;
	
	public static ComponentUI createUI(JComponent c) {
	    return new HildonCheckBoxMenuItemUI();
	  }
	
	public void installUI(JComponent c) {
		super.installUI(c);
	}
	
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
	}
	
	protected void installListeners() {
		super.installListeners();
		// The listener is registered at install time but removed only in dispose, not in
		// uninstallListeners.
		menuItem.addPropertyChangeListener(getSwingHandler());
	}
	
	protected void uninstallListeners() {
		super.uninstallListeners();
	}
	
	/**
	 * Detaches the Swing property listener and the SWT selection listener; the SWT item itself is
	 * not disposed here.
	 */
	public void dispose() {
		if (menuItem != null) {
			menuItem.removePropertyChangeListener(getSwingHandler());
			
			if ( hildonMenuItem != null )
				hildonMenuItem.removeSelectionListener(getHildonHandler(menuItem));
		}
	}
	
	private SwingHandler getSwingHandler() {
		if ( swingHandler == null )
			swingHandler = new SwingHandler();
		
		return swingHandler;
	}
	
	/**
	 * Created lazily and bound to the menu item passed on the first call. Later calls return the
	 * same instance, so dispose removes exactly the listener that hildonize added.
	 */
	private HildonHandler getHildonHandler(final JMenuItem menuItem) {
		if ( hildonHandler == null )
			hildonHandler = new HildonHandler(menuItem);
		
		return hildonHandler;
	}
	
	/**
	 * uiParent is not used. Because of the null guard, the SWT item is built only once, even if
	 * several parents call this.
	 */
	public void hildonize(final ComponentUI uiParent, final Menu parent) {
		if ( hildonMenuItem != null )
			return;

		// Let's do hildonizing ...
		hildonMenuItem = new MenuItem(parent, SWT.CHECK);

		// give mnemonic character to menu item
		HildonUtils.convMnemonic(hildonMenuItem, menuItem);
		
		// give accelerator to menu item
		HildonUtils.convAccelerator(hildonMenuItem, menuItem);

		hildonMenuItem.setEnabled(menuItem.isEnabled());
		// Seeds the SWT check mark from the Swing state once. Afterwards, only SWT-to-Swing
		// selection changes are forwarded; a later Swing setSelected is not pushed back.
		hildonMenuItem.setSelection(menuItem.isSelected());
		hildonMenuItem.addSelectionListener(getHildonHandler(menuItem));
		
		HildonManager.debug("Hildonized JCheckBoxMenuItem from HildonCheckBoxMenuItemUI : " + menuItem.getText());
	}

	private class SwingHandler implements PropertyChangeListener {
		public void propertyChange(final PropertyChangeEvent e) {
			// Only the enabled property is mirrored. The runnable checks for null when it runs
			// because this listener is active before hildonize has created the SWT item.
			if ( e.getPropertyName().equals("enabled")) {
				final Boolean newValue = (Boolean)e.getNewValue();
				
				HildonManager.exec(new Runnable() {
					public void run() {
						if ( hildonMenuItem != null )
							hildonMenuItem.setEnabled(newValue);
					}
				});
			}
		}
	}
	
	@SuppressWarnings("synthetic-access")
	private class HildonHandler implements SelectionListener {
		JMenuItem menuItem = null;
		
		public HildonHandler(final JMenuItem menuItem) {
			this.menuItem = menuItem;
		}
		
		public void widgetDefaultSelected(final SelectionEvent e) {}

		public void widgetSelected(SelectionEvent e) {
			// Read here, inside the SWT callback, because the runnables below run later on the
			// Swing event thread.
			final boolean selected = hildonMenuItem.getSelection();
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					menuItem.setSelected(selected);
				}
			});
			
			// The listener array is captured now, but the ActionEvent is built inside the
			// runnable. Both runnables are queued with invokeLater in this order, so listeners
			// already see the new check state.
			final ActionListener[] actionListeners = menuItem.getActionListeners();
			Runnable actionRunner = new Runnable() {
				public void run() {
					final ActionEvent ae = new ActionEvent(menuItem, 
														   ActionEvent.ACTION_PERFORMED, 
														   menuItem.getActionCommand());
					for(ActionListener eachActionListener : actionListeners) {
						eachActionListener.actionPerformed(ae);
					}
				}
			};
			
			SwingUtilities.invokeLater(actionRunner);
		}			
	}
}
