package org.eclipse.swt.widgets;

/**
 * Reaches what SWT keeps package-private.
 */
public class CustomUtils {

	/**
	 * Returns the native window of the shell.
	 */
	public static long shellHandle(Shell shell) {
		return shell.shellHandle;
	}
}
