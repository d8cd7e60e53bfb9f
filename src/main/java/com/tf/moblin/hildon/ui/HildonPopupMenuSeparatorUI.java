/*
 * Delegate for a popup menu separator that mirrors it as an SWT separator MenuItem. hildonize
 * creates the SWT item through HildonManager.exec under the given menu, and returns early once
 * hildonMenuItem is set. dispose does nothing, so the SWT separator stays in place.
 */
package com.tf.moblin.hildon.ui;

import com.tf.moblin.hildon.HildonManager;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class HildonPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI implements Hildonizable<Menu> {
	private MenuItem hildonMenuItem;
	
	public HildonPopupMenuSeparatorUI() {
		super();
	}
	
	public static ComponentUI createUI(JComponent c) {
	    return new HildonPopupMenuSeparatorUI();
	  }
	
	public void hildonize(final ComponentUI parentUI, final Menu parent) {
		if ( hildonMenuItem != null )
			return;
		
		// Let's hildonize!
		HildonManager.exec(new Runnable() {
			public void run() {
				// The field is assigned inside the runnable, so the null guard above sees the item
				// only after this has run.
				hildonMenuItem = new MenuItem(parent, SWT.SEPARATOR);
			}
		});
	}
	
	public void dispose() {
	}
}
