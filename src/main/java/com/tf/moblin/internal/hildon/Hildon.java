/*
 * Gives Java access to native Hildon calls. A static initializer loads the "tf-hildon" library
 * through SWT's Library loader, and each public method wraps one private native method while
 * holding a single static ReentrantLock. As a result, calls from all threads run one at a time.
 * Native handles travel as longs and text as byte arrays, which callers build with toByteArray
 * before any banner call.
 */
package com.tf.moblin.internal.hildon;

import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.Library;
import org.eclipse.swt.internal.gtk.OS;

/**
 * Extends the SWT GTK OS class to reuse its library loader; it holds its own lock.
 */
public class Hildon extends OS {

	/**
	 * Shared by every wrapper, so a call on one handle waits for any call on another; being
	 * reentrant, it never blocks a thread that already holds it.
	 */
	private static final ReentrantLock lock = new ReentrantLock();

	static {
        // Runs once when the class loads, before any native method can be reached; if loading
        // fails, class initialisation fails and no wrapper is usable.
        Library.loadLibrary ("tf-hildon");
	}

	/**
	 * Answer a NULL terminated byte array representation of the Java string.
	 */
	public static final byte[] toByteArray (String string) {
        // A null string yields a null array, which is passed straight to native code.
        byte[] ptr = null;
        if (string != null) {
            int length =  string.length();
            // For example, "ab" gives {'a','b','\0'}, three chars.
            char[] chars = new char [length+1];
            // The extra slot stays '\0', as a new array holds it.
            string.getChars(0, length, chars, 0);
            // Converter.wcsToMbcs turns the chars, terminator included, into bytes for native
            // code.
            ptr = Converter.wcsToMbcs(chars, true);
        }
        
		return ptr;
	}
	
//HildonProgram
	private static native final long _hildon_program_get_instance();
	/**
	 * Returns the program handle as a long for later calls such as hildon_program_add_window.
	 */
	public static final long hildon_program_get_instance() {
		// Every native call is made holding Hildon's lock so calls from different threads are
		// serialised; unlocking in finally keeps the lock from staying held if the call throws.
		lock.lock();
		try {
			return _hildon_program_get_instance();
		} finally {
			lock.unlock();
		}
	}
	
	private static native final void _hildon_program_add_window(long self, long window);
	/**
	 * Both arguments are native handles; nothing is checked on the Java side.
	 */
	public static final void hildon_program_add_window(long self, long window) {
		lock.lock();
		try {
			_hildon_program_add_window(self, window);
		} finally {
			lock.unlock();
		}
	}
	
//HildonWindow	
	private static native final long _hildon_window_new();
	/**
	 * Returns the new window's native handle.
	 */
	public static final long hildon_window_new() {
		lock.lock();
		try {
			return _hildon_window_new();
		} finally {
			lock.unlock();
		}
	}
	
	private static native final void _hildon_window_set_menu(long window, long menu);
	/**
	 * Takes a window handle and a menu handle, both as longs.
	 */
	public static final void hildon_window_set_menu(long window, long menu) {
		lock.lock();
		try {
			_hildon_window_set_menu(window, menu);
		} finally {
			lock.unlock();
		}
	}

	
//HildonBanner
    private static native final long _hildon_banner_show_information(long widget, byte[] icon_name, byte[] text);
    /**
     * Text arguments are expected as byte arrays from toByteArray; widget handles are passed as
     * longs.
     */
    public static final long hildon_banner_show_information(long widget, byte[] icon_name, byte[] text) {
		lock.lock();
		try {
			return _hildon_banner_show_information(widget, icon_name, text);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final long _hildon_banner_show_animation(long widget, byte[] animation_name, byte[] text);
    /**
     * Same conventions as hildon_banner_show_information: converted text and a native widget
     * handle.
     */
    public static final long hildon_banner_show_animation(long widget, byte[] animation_name, byte[] text) {
		lock.lock();
		try {
			return _hildon_banner_show_animation(widget, animation_name, text);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final void _hildon_banner_set_text(long self, byte[] text);
    public static final void hildon_banner_set_text(long self, byte[] text) {
		lock.lock();
		try {
			_hildon_banner_set_text(self, text);
		} finally {
			lock.unlock();
		}
	}
	
    private static native final void _hildon_banner_set_icon(long self, byte[] icon_name);
    public static final void hildon_banner_set_icon(long self, byte[] icon_name) {
		lock.lock();
		try {
			_hildon_banner_set_icon(self, icon_name);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final void _hildon_banner_set_icon_from_file(long self, byte[] icon_name);
    public static final void hildon_banner_set_icon_from_file(long self, byte[] icon_name) {
		lock.lock();
		try {
			_hildon_banner_set_icon_from_file(self, icon_name);
		} finally {
			lock.unlock();
		}
	}
	
    private static native final void _hildon_banner_set_timeout(long self, int timeout);
    /**
     * The timeout is passed through unchanged as an int.
     */
    public static final void hildon_banner_set_timeout(long self, int timeout) {
		lock.lock();
		try {
			_hildon_banner_set_timeout(self, timeout);
		} finally {
			lock.unlock();
		}
	}

//HildonWidget    
    private static native final int _hildon_widget_destroy_on_button_press(long self);
    /**
     * Returns the native int result unchanged; hildon_widget_detach_handler takes a widget and an
     * int id of the same type.
     */
    public static final int  hildon_widget_destroy_on_button_press(long self) {
		lock.lock();
		try {
			return _hildon_widget_destroy_on_button_press(self);
		} finally {
			lock.unlock();
		}
	}
    
    private static native final void _hildon_widget_detach_handler(long self, int id);
    /**
     * Like every wrapper here, it holds the shared lock only for the native call.
     */
    public static final void hildon_widget_detach_handler(long self, int id) {
		lock.lock();
		try {
			_hildon_widget_detach_handler(self, id);
		} finally {
			lock.unlock();
		}
	}        
}
