package com.tf.moblin.hildon;

import com.tf.moblin.hildon.event.HildonBannerEvent;
import com.tf.moblin.hildon.event.HildonBannerListener;
import com.tf.moblin.internal.hildon.Hildon;

import java.util.Vector;

import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.gtk.GDK;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.CustomUtils;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents a banner that can be used to show dismissable information
 * or an animation during longer tasks.
 * </p>
 * <b>
 * Use this class only in the UI thread or call the {@link #show(String)} method using
 * <code>Display.syncExec()</code>.
 * </b>
 * <p> 
 */
public class HildonBanner {

	/**
	 * Different types of banner that can be shown
	 */
	public enum Type {
		
		/**
		 * An information banner
		 */
		INFORMATION,
		
		/**
		 * An animation banner
		 */
		ANIMATION
	}
	
	// The type of banner : INFORMATION or ANIMATION
	private Type type = null;
	
	// The timeout in milliseconds after which to close the banner
	// -1 indicates that the timeout is not applied to the native banner
	private int timeout = -1;
	
	// Flag indicating whether to automatically close the banner on mouse press
	private boolean destroyOnMousePress = true;
	
	/* Internal use : Handles */
	private long shellHandle;
	/**
	 * Handle of the native banner; 0 whenever no banner is shown. show() refuses to run while it
	 * is nonzero, and destroy() sets it back to 0.
	 */
	private long handle;
	private int handler_id;
		
	/**
	 * The default constructor creates an information banner associated with 
	 * the receiver of type {@link org.eclipse.swt.widgets.Shell}
	 * @param parent The parent shell associated with this banner
	 */
	public HildonBanner(Shell parent) {
		this(parent, Type.INFORMATION);
	}

	/**
	 * The constructor creates a banner of the specified type associated with 
	 * the receiver of type {@link org.eclipse.swt.widgets.Shell}
	 * @param parent The parent shell associated with this banner
	 * @param type The type of banner
	 */
	public HildonBanner(Shell parent, Type type) {
		shellHandle = CustomUtils.shellHandle(parent);
		setType(type);
	}
	
	/**
	 * Show the banner with the specified text. 
	 * The timeout to close the banner is set to the current timeout.
	 * The default timeout is -1 for {@link Type#INFORMATION} type
	 * and 0 for an {@link Type#ANIMATION} type.
	 * @param text The text to show on the banner
	 */
	public void show(String text) {
		show(text, timeout);
	}
	
	/**
	 * Show the banner with the specified text and the specified timeout. A timeout value 
	 * of 0 means that the banner is never closed and a timeout value of -1 indicates that 
	 * manual calling of the {@link #destroy()} method is required to close the banner.
	 * The banner is closed when the mouse is pressed inside it if destroy on mouse press is set.
	 * @param text The text to show on the banner
	 * @param timeout The time in milliseconds after which the banner is closed
	 */
	public void show(String text, int timeout) {
		
		// A banner can be shown again only after destroy() has cleared the handle, which
		// bannerClicked() also does.
		if (handle != 0) {
			/* Throw an exception if handle is not properly destroyed */ 
			throw new IllegalStateException("Previous banner must be destroyed first.");
		}

		if (type == HildonBanner.Type.INFORMATION) {
			showInformation(text);

		} else {
			showAnimation(text);
		}
		// Runs after the handle is assigned so the timeout reaches the native banner. -1 is only
		// stored, and an animation banner ignores the timeout entirely.
		setTimeout(timeout);
		// Re-applies the stored flag now that a handle exists, so the click callback is attached
		// (default true).
		setDestroyOnMousePress(destroyOnMousePress);
	}

	/**
	 * Set the type of banner
	 * @param type The type of banner to set. {@link Type#INFORMATION} creates an information
	 * banner and {@link Type#ANIMATION} creates an animation banner.  
	 */
	public void setType(Type type) {
		// Changing the type also resets the timeout (INFORMATION to -1, ANIMATION to 0), so call
		// setTimeout() after setType().
		timeout = (type == Type.INFORMATION) ? -1 : 0;
		this.type = type;
	}
	
	/**
	 * Get the type of banner that is being shown
	 * @return type The type of banner that is being shown. A value of {@link Type#INFORMATION} 
	 * indicates that an information type of banner is being shown and a value of {@link Type#ANIMATION}
	 * indicates that an animation banner is being shown. 
	 */
	public Type getType() {
		return type;
	}
	
	/**
	 * Set the text of the receiver to the specified value 
	 * @param text The text to be shown on the receiver's banner
	 */
	public void setText(String text) {
		if (handle == 0) {
			return;
		}
		Hildon.hildon_banner_set_text(handle, Hildon.toByteArray(text));
	}
	
	/**
	 * Set the timeout for this banner. Note that this method has no effect in case of animation banner
	 * @param timeout The timeout to be applied in milliseconds. 0 means that the banner is never closed and
	 * -1 means that the banner is closed when the user clicks on it or if explicitly called.
	 */
	public void setTimeout(int timeout) {
		
		/* If the banner is an animation banner return directly */
		if (type == Type.ANIMATION) {
			return;
		}
		
		// Stored even before the banner is shown, so a later show(text) uses it.
		this.timeout = timeout;
		
		/* Handle is 0 before the banner is shown */
		if (handle == 0 ||
			this.timeout == -1) {
			return;
		}
		
		Hildon.hildon_banner_set_timeout(handle, timeout);
	}
	
	/**
	 * Destroy the banner 
	 */
	public void destroy() {

		/* Dispose the click callback first */
		detachCallback();

		// detachCallback() runs before this check, so the callback is released even if no banner
		// was ever shown.
		if (handle == 0) {
			return;
		}

		if (GTK.GTK_IS_WINDOW(handle)) {
			GTK3.gtk_widget_destroy(handle);
		}
		// A later show(text) then uses -1, not a timeout set before this banner.
		timeout = -1;
		handle = 0;
	}
	
	/**
	 * Set the flag whether a banner is closed automatically when the user presses the mouse inside.
	 * @param value <code>true</code> means the banner will be closed when the user presses the mouse.
	 *              <code>false</code> means the manual calling of destroy is required to close the banner.
	 */
	public void setDestroyOnMousePress(boolean value) {
		destroyOnMousePress = value;
		
		/* If handle is 0, just keep the flag */
		if (handle == 0) {
			return;
		}
		
		/* If destroyOnMousePress is true, attach calback. Otherwise, detach calback */
		if (value) {
			attachCallback();
		} else {
			detachCallback();
		}
	}

	private Vector<HildonBannerListener> listenerList = new Vector<HildonBannerListener>();
	
	/**
	 * adds the given listener to the listenerList.
	 * @param l The HildonBannerListener to add to the listenerList
	 */
	public void addHildonBannerListener(HildonBannerListener l) {
		listenerList.add(l);
	}

	/**
	 * Removes the given listener from the listenerList.
	 * @param l The HildonBannerListener to remove from the listenerList
	 */
	public void removeHildonBannerListener(HildonBannerListener l) {
		listenerList.remove(l);
	}

	private long bannerClickedProc;
	private Callback bannerClickedCallback;

	/**
	 * SWT's Callback finds this method by name with zero arguments, so renaming it or changing its
	 * signature breaks the click handling. The 0 is returned to the button-press signal.
	 */
	@SuppressWarnings("unused")
	private long bannerClicked() {

		// Just detaches and calls destroy.
		detachCallback();
		// Destroy comes before notifying, so listeners see handle 0 and may show a new banner from
		// bannerClosed().
		destroy();

		// Finally, notifies the listener
		bannerClosed();

		return 0;
	}

	private void attachCallback() {

		// A callback attached earlier is released first, so only one stays connected.
		detachCallback();

		// Create callback
		bannerClickedCallback = 
				new Callback(this, "bannerClicked", 0);
		// An address of 0 means no callback could be created, and then no signal is connected.
		bannerClickedProc = bannerClickedCallback.getAddress();
		
		// Connect the signal
		if (bannerClickedProc != 0) {

			// The widget must accept button-press events, otherwise button_press_event never
			// fires.
			GTK3.gtk_widget_add_events(handle, GDK.GDK_BUTTON_PRESS_MASK);

			handler_id = OS.g_signal_connect(handle, 
					OS.button_press_event, bannerClickedProc, 0);
		}
	}
	
	/**
	 * Disconnects the signal and releases the Java callback, so no later click reaches the released
	 * callback. Calling it again is harmless because of the null check.
	 */
	private void detachCallback() {

		// Dispose callback
		if (bannerClickedCallback != null) {

			Hildon.hildon_widget_detach_handler(handle, handler_id);
			bannerClickedCallback.dispose();
			bannerClickedCallback = null;
			bannerClickedProc = 0;
		}
	}
	
	/**
	 * Listeners are notified only when the banner closes on a click, not when destroy() is called
	 * directly.
	 */
	private void bannerClosed() {
		HildonBannerEvent e = new HildonBannerEvent();
		for (HildonBannerListener l : listenerList) {
			l.bannerClosed(e);
		}
	}

	/* Internal methods to show the banner depending upon its type */
	private void showAnimation(String text) {
		handle = Hildon.hildon_banner_show_animation(shellHandle, null, Hildon.toByteArray(text));
	}

	private void showInformation(String text) {
		handle = Hildon.hildon_banner_show_information(shellHandle, null, Hildon.toByteArray(text));
	}
}
