package com.tf.moblin.hildon;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Reads the native state that the tests check through SWT's own GTK bindings, and runs the SWT
 * event loop while they wait.
 */
class Gtk {

	static long data(long object, String key) {
		return OS.g_object_get_qdata(object, OS.g_quark_from_string(Converter.wcsToMbcs(key, true)));
	}

	static String typeName(long object) {
		return string(OS.G_OBJECT_TYPE_NAME(object));
	}

	/** The one visible banner, or 0. */
	static long banner() {
		long list = GTK.gtk_window_list_toplevels(), banner = 0;
		for (int i = 0; i < OS.g_list_length(list); i++) {
			long window = OS.g_list_nth_data(list, i);
			if (typeName(window).equals("HildonBanner") && GTK.gtk_widget_get_visible(window)) {
				banner = window;
			}
		}
		OS.g_list_free(list);
		return banner;
	}

	/** The type of the banner's icon and its text, as "GtkImage Saved". */
	static String describe(long banner) {
		long box = child(banner, 0);
		long[] label = new long[1];
		OS.g_object_get(child(box, 1), Converter.wcsToMbcs("label", true), label, 0);
		String text = string(label[0]);
		OS.g_free(label[0]);
		return typeName(child(box, 0)) + " " + text;
	}

	/** Activates the native menu item as a click on it does. */
	static void activate(MenuItem item) {
		OS.g_signal_emit_by_name(item.handle, Converter.wcsToMbcs("activate", true));
	}

	static boolean waitFor(BooleanSupplier condition) {
		Display display = HildonManager.getDisplay();
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return condition.getAsBoolean();
	}

	/** Runs the event loop for the given time. */
	static void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	private static long child(long container, int index) {
		long list = GTK3.gtk_container_get_children(container);
		long child = OS.g_list_nth_data(list, index);
		OS.g_list_free(list);
		return child;
	}

	private static String string(long pointer) {
		byte[] bytes = new byte[C.strlen(pointer)];
		C.memmove(bytes, pointer, bytes.length);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
