package org.eclipse.swt.widgets;

/**
 * A menu item that may be subclassed outside SWT and opens its accelerator group to subclasses.
 */
public class CustomMenuItem extends MenuItem {

	public CustomMenuItem(Menu parent, int style) {
		super(parent, style);
	}

	@Override
	protected long getAccelGroup() {
		return super.getAccelGroup();
	}

	@Override
	protected void checkSubclass() {
	}
}
