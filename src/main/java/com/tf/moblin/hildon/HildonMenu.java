package com.tf.moblin.hildon;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * The menu bar of a Hildon shell, made by {@link HildonManager#createMenuBar()}.
 */
public class HildonMenu extends Menu {

	public HildonMenu(Shell parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
