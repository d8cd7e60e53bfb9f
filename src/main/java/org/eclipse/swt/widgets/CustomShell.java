package org.eclipse.swt.widgets;

/**
 * A shell whose native window can be handed in by a subclass through
 * {@link #createShellHandle(long)}; it lies in SWT's package to reach the shell's handle.
 */
public class CustomShell extends Shell {

	public CustomShell(Display display) {
		super(display);
	}

	/**
	 * Returns the native window the shell is built on, or 0 to let SWT create its own.
	 */
	protected long createShellHandle(long parentHandle) {
		return 0;
	}

	@Override
	void createHandle(int index) {
		// SWT creates a window only while shellHandle is still 0. A CustomShell has no parent.
		shellHandle = createShellHandle(0);
		super.createHandle(index);
	}

	public long shellHandle() {
		return shellHandle;
	}

	@Override
	protected void checkSubclass() {
	}
}
