package com.tf.moblin.hildon;

import org.eclipse.swt.widgets.CustomMenuItem;
import org.eclipse.swt.widgets.Menu;

/**
 * Menu item for Hildon menus that adds no behaviour of its own.
 */
public class HildonMenuItem extends CustomMenuItem {

	/**
	 * Constructs a new instance of this class given its parent (which must
	 * be a <code>Menu</code> or <code>MenuBar</code> and a <em>SWT</em> style (only the
	 * style bits specific to <code>MenuItem</code> are used).
	 * <p>
	 * </p>
	 * 
	 * @param parent a menu or menu bar control which will be the parent of the new instance
	 * @param style the style of control to construct
	 * 
	 * @see SWT
	 */
	public HildonMenuItem(Menu parent, int style) {
		super(parent, style);
	}
	
	@Override
	protected long getAccelGroup() {
		// Delegates unchanged to CustomMenuItem.
		return super.getAccelGroup();
	}
	

}
