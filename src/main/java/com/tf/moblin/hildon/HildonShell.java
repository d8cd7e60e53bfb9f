package com.tf.moblin.hildon;

import com.tf.moblin.internal.hildon.Hildon;

import org.eclipse.swt.widgets.CustomShell;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class HildonShell extends CustomShell {

	// The pointer to the hildon_program
	long programHandle;

	/**
	 * Constructs a new instance of this class. This is equivalent
	 * to calling <code>Shell((Shell)null)</code>.
	 */
	public HildonShell() {
		 super(null);
	}

	/**
	 * Constructs a new instance of this class given only its display.
	 *
	 * @param display the display to create the shell on
	 */
	public HildonShell (Display display) {
		super(display);
	}
	
	/**
	 * The native shell is a hildon window registered with the hildon program instance.
	 * parentHandle is not used.
	 */
	@Override
	protected long createShellHandle (long parentHandle) {

		long handle = 0;

		// Get the pointer to program instance
		programHandle = Hildon.hildon_program_get_instance();

		// Create a hildon window
		handle = Hildon.hildon_window_new();

		// Register the window to the hildon program instance
		Hildon.hildon_program_add_window(programHandle, handle);

		return handle;
	}
	
	@Override
	public void setMenuBar(Menu menu) {
		// The SWT menu bar is set first, then the native window receives the menu handle. A null
		// menu passes 0.
		super.setMenuBar(menu);
		long hMenuBar = 0;
		if (menu != null) {
			hMenuBar = menu.handle;
		}
		Hildon.hildon_window_set_menu(shellHandle(), hMenuBar);
	}
	
	public long handle() {
		return super.shellHandle();
	}
}
