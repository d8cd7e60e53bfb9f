/*
 * Swing delegate for a plain menu item that mirrors it as an SWT push MenuItem. hildonize creates
 * the SWT item once under the given menu and copies the mnemonic, accelerator, icon and enabled
 * state. SwingHandler pushes later "enabled" changes to the SWT item through HildonManager.exec
 * and skips the update if the item is missing or disposed. HildonHandler turns each SWT selection
 * into an ACTION_PERFORMED event that it delivers to the Swing item's action listeners on the
 * Swing event thread. Unlike the check box variant, the Swing item's selection state is never
 * touched.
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
import javax.swing.plaf.basic.BasicMenuItemUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class HildonMenuItemUI extends BasicMenuItemUI implements Hildonizable<Menu> {
	/**
	 * The SWT mirror. It is null until hildonize runs and is never reset, so later hildonize calls
	 * return early.
	 */
	private MenuItem hildonMenuItem;
	
	private HildonHandler hildonHandler;
	private SwingHandler swingHandler;
	
	public static ComponentUI createUI(JComponent c) {
	    return new HildonMenuItemUI();
	  }
	
	public void installUI(JComponent c) {
		super.installUI(c);
	}
	
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
	}
	
	protected void installListeners() {
		super.installListeners();
		// Removed only in dispose; uninstallListeners leaves it attached.
		menuItem.addPropertyChangeListener(getSwingHandler());
	}
	
	protected void uninstallListeners() {
		super.uninstallListeners();
	}
	
	/**
	 * Removes both listeners but leaves the SWT item alive.
	 */
	public void dispose() {
		if (menuItem != null) {
			menuItem.removePropertyChangeListener(getSwingHandler());
			
			if (hildonMenuItem != null)
				hildonMenuItem.removeSelectionListener(getHildonHandler(menuItem));
		}
	}
	
	private SwingHandler getSwingHandler() {
		if ( swingHandler == null )
			swingHandler = new SwingHandler();
		
		return swingHandler;
	}
	
	/**
	 * A single handler is bound to the first menu item it is given, so add and remove in hildonize
	 * and dispose use the same instance.
	 */
	private HildonHandler getHildonHandler(final JMenuItem menuItem) {
		if ( hildonHandler == null )
			hildonHandler = new HildonHandler(menuItem);
		
		return hildonHandler;
	}
	
	/**
	 * The parent UI is ignored; only the SWT menu is used as the new item's parent.
	 */
	public void hildonize(final ComponentUI uiParent, final Menu parent) {
		if ( hildonMenuItem != null )
			return;
		
		// Let's do hildonizing ...
		hildonMenuItem = new MenuItem(parent, SWT.PUSH);
		
		// give mnemonic character to menu item
		HildonUtils.convMnemonic(hildonMenuItem, menuItem);
		
		// give accelerator to menu item
		HildonUtils.convAccelerator(hildonMenuItem, menuItem);
		
		// give icon on menu item
		HildonUtils.convIcon(hildonMenuItem, menuItem);
		
		// set enable of menu item
		hildonMenuItem.setEnabled(menuItem.isEnabled());
		
		// Selections on the SWT item are routed to the Swing item's action listeners.
		hildonMenuItem.addSelectionListener(getHildonHandler(menuItem));
		
		HildonManager.debug("Hildonized JMenuItem from HildonMenuItemUI : " + menuItem.getText());
	}
	
	private class SwingHandler implements PropertyChangeListener {
		public void propertyChange(final PropertyChangeEvent e) {
			if ( e.getPropertyName().equals("enabled")) {
				final Boolean newValue = (Boolean)e.getNewValue();
				
				Runnable runner = new Runnable() {
					public void run() {
						// The disposed check covers SWT items torn down with their menu while the
						// Swing item still fires property changes.
						if ( hildonMenuItem != null && !hildonMenuItem.isDisposed())
							hildonMenuItem.setEnabled(newValue);
					}
				};
				
				HildonManager.exec(runner);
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
			// Both the listener array and the event, including its action command, are fixed at
			// selection time, before the hop to the Swing thread.
			final ActionListener[] listeners = menuItem.getActionListeners();
			final ActionEvent event = new ActionEvent(
					menuItem, 
					ActionEvent.ACTION_PERFORMED, 
					menuItem.getActionCommand());
			
			Runnable runner = new Runnable() {
				public void run() {
					for(ActionListener listener : listeners) {
						listener.actionPerformed(event);
					}
				}
			};
			
			// Listeners run on the Swing event thread in the array's order.
			SwingUtilities.invokeLater(runner);
		}			
	}
}
