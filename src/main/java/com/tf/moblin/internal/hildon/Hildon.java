package com.tf.moblin.internal.hildon;

import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.OS;

/**
 * Extends the SWT GTK OS class to reuse its library loader and its lock.
 */
public class Hildon extends OS {

	static {
        // Runs on class initialisation, before any native method below can be called.
        Library.loadLibrary ("tf-hildon");
	}

	/**
	 * Answer a NULL terminated byte array representation of the Java string.
	 */
	public static final byte[] toByteArray (String string) {
        byte[] ptr = null;
        if (string != null) {
            int length =  string.length();
            char[] chars = new char [length+1];
            string.getChars(0, length, chars, 0);
            for (int i = length; i < chars.length; i++) {
                chars[i] = ' ';
            }
            // The trailing true asks the converter to terminate the byte array.
            ptr = Converter.wcsToMbcs(null, chars, true);
        }
        
		return ptr;
	}
	
//HildonProgram
	private static native final int _hildon_program_get_instance();
	public static final int hildon_program_get_instance() {
		// Every native call is made holding the OS lock so calls from different threads are
		// serialised; unlocking in finally keeps the lock from staying held if the call throws.
		lock.lock();
		try {
			return _hildon_program_get_instance();
		} finally {
			lock.unlock();
		}
	}
	
	private static native final void _hildon_program_add_window(int self, int window);
	public static final void hildon_program_add_window(int self, int window) {
		lock.lock();
		try {
			_hildon_program_add_window(self, window);
		} finally {
			lock.unlock();
		}
	}
	
//HildonWindow	
	private static native final int _hildon_window_new();
	public static final int hildon_window_new() {
		lock.lock();
		try {
			return _hildon_window_new();
		} finally {
			lock.unlock();
		}
	}
	
	private static native final void _hildon_window_set_menu(int window, int menu);
	public static final void hildon_window_set_menu(int window, int menu) {
		lock.lock();
		try {
			_hildon_window_set_menu(window, menu);
		} finally {
			lock.unlock();
		}
	}

	
//HildonBanner
    private static native final int _hildon_banner_show_information(int widget, byte[] icon_name, byte[] text);
    /**
     * Text arguments are expected as byte arrays from toByteArray; widget handles are passed as
     * ints.
     */
    public static final int hildon_banner_show_information(int widget, byte[] icon_name, byte[] text) {
		lock.lock();
		try {
			return _hildon_banner_show_information(widget, icon_name, text);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final int _hildon_banner_show_animation(int widget, byte[] animation_name, byte[] text);
    public static final int hildon_banner_show_animation(int widget, byte[] animation_name, byte[] text) {
		lock.lock();
		try {
			return _hildon_banner_show_animation(widget, animation_name, text);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final void _hildon_banner_set_text(int self, byte[] text);
    public static final void hildon_banner_set_text(int self, byte[] text) {
		lock.lock();
		try {
			_hildon_banner_set_text(self, text);
		} finally {
			lock.unlock();
		}
	}
	
    private static native final void _hildon_banner_set_icon(int self, byte[] icon_name);
    public static final void hildon_banner_set_icon(int self, byte[] icon_name) {
		lock.lock();
		try {
			_hildon_banner_set_icon(self, icon_name);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final void _hildon_banner_set_icon_from_file(int self, byte[] icon_name);
    public static final void hildon_banner_set_icon_from_file(int self, byte[] icon_name) {
		lock.lock();
		try {
			_hildon_banner_set_icon_from_file(self, icon_name);
		} finally {
			lock.unlock();
		}
	}
	
    private static native final void _hildon_banner_set_timeout(int self, int timeout);
    public static final void hildon_banner_set_timeout(int self, int timeout) {
		lock.lock();
		try {
			_hildon_banner_set_timeout(self, timeout);
		} finally {
			lock.unlock();
		}
	}

//HildonWidget    
    private static native final int _hildon_widget_destroy_on_button_press(int self);
    public static final int  hildon_widget_destroy_on_button_press(int self) {
		lock.lock();
		try {
			return _hildon_widget_destroy_on_button_press(self);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final void _hildon_widget_detach_handler(int self, int id);
    public static final void hildon_widget_detach_handler(int self, int id) {
		lock.lock();
		try {
			_hildon_widget_detach_handler(self, id);
		} finally {
			lock.unlock();
		}
	}        
}
