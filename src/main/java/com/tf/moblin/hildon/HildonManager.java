package com.tf.moblin.hildon;

import com.tf.moblin.hildon.ui.HildonMenuBarUI;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * <code>HildonManager</code> is a static class that takes care of hildonizing and
 * de-hildonizing the UI. <code>HildonManager</code> simplifies the hildonization process - using the 
 * API call <code>HildonManager.hildonize()</code> and  <code>HildonManager.setMenuBar()</code> while
 * setting up the UI takes care of hildonizing.
 * </p>
 * Clients should use the API call <code>HildonManager.setMenuBar()</code> to set the receiver's 
 * menubar property and <code>HildonManager.getMenuBar()</code> to obtain the same.    
 */
public class HildonManager {
    private static Display _display;
    private static HildonShell _shell;
    private static Menu _menubar;
	
    /**
     * The class name is PREFIX plus the UIManager key, e.g. "MenuBarUI" gives
     * com.tf.moblin.hildon.ui.HildonMenuBarUI.
     */
    private static final String PREFIX = "com.tf.moblin.hildon.ui.Hildon";
    
    // Hold pairs of TabItem & MenuBarUI
    private static Map<String, HildonMenuBarUI> menubarUIs = 
		new HashMap<String, HildonMenuBarUI>();
    
    // Debug
    
    private static final boolean DEBUG = false;
    public static final void debug(final String text) {
    	if (DEBUG && text != null) {
    		System.out.println(text);		
    	}
    }
    
    // End Debug
    
    private static HashMap<Object, Object> CACHED_DEFAULTS = new HashMap<Object, Object>();
    
    /* Caches the current UI delegates and installs the Hildon ones */
    private static void hildonize() {
    	// The current delegates are cached so dehildonize() can restore them. Each call caches
    	// again, overwriting the earlier entries.
    	CACHED_DEFAULTS.put("RootPaneUI", UIManager.get("RootPaneUI"));
    	CACHED_DEFAULTS.put("MenuBarUI", UIManager.get("MenuBarUI"));
        CACHED_DEFAULTS.put("MenuUI", UIManager.get("MenuUI"));
        CACHED_DEFAULTS.put("MenuItemUI", UIManager.get("MenuItemUI"));
        CACHED_DEFAULTS.put("CheckBoxMenuItemUI", UIManager.get("CheckBoxMenuItemUI"));
        CACHED_DEFAULTS.put("RadioButtonMenuItemUI", UIManager.get("RadioButtonMenuItemUI"));
        CACHED_DEFAULTS.put("PopupMenuSeparatorUI", UIManager.get("PopupMenuSeparatorUI"));
    	
    	UIManager.put("RootPaneUI", PREFIX + "RootPaneUI");
        UIManager.put("MenuBarUI", PREFIX + "MenuBarUI");
        UIManager.put("MenuUI", PREFIX + "MenuUI");
        UIManager.put("MenuItemUI", PREFIX + "MenuItemUI");
        UIManager.put("CheckBoxMenuItemUI", PREFIX + "CheckBoxMenuItemUI");
        UIManager.put("RadioButtonMenuItemUI", PREFIX + "RadioButtonMenuItemUI");
        UIManager.put("PopupMenuSeparatorUI", PREFIX + "PopupMenuSeparatorUI");
    }
    
	/**
	 * Hildonize expects a String key that identifies the menuBar and a JMenuBar menuBar
	 * to hildonize.
	 * <p>
	 * Important Note : Do not call this method on a JMenuBar more than once without disposing
	 * the UI associated with it before. Basically, calling hildonize() twice on the same JMenuBar
	 * will delegate the UI intance without allowing it to dispose
	 * </p>
	 * @param key The String key that identifies THIS MenuBar
	 * @param menubar The JMenuBar to be hildonized
	 */
	public static void hildonize(final String key, final JMenuBar menubar) {
		
		// No menubar: only the shell's menu bar is cleared, whether or not the key was used before.
        if (menubar == null) {
        	/* Some application calls this method even when their view doesn't have a menubar */
        	syncExec(new Runnable() {
				public void run() {
					HildonManager.getShell().setMenuBar(null);
				}
        	});
        	return;
        }
        
        debug("TABITEM ID: " + key);
		hildonize();
		
		// Must run between hildonize() and dehildonize(), while the Hildon delegates are
		// installed, so the menubar picks them up.
		SwingUtilities.updateComponentTreeUI(menubar);
		
		// Without a live display nothing is recorded for the key, though the defaults are still
		// restored below.
		if (_display != null && !_display.isDisposed()) {
			/* Hildonize the UI */
			_display.syncExec(new Runnable() {
				public void run() {
					
					// The cast holds because MenuBarUI pointed to HildonMenuBarUI when the tree
					// was updated.
					HildonMenuBarUI ui = (HildonMenuBarUI)menubar.getUI();
					ui.hildonize(null, null);
					// Replaces any UI stored earlier under this key without disposing it.
					menubarUIs.put(key, ui);
				}
			});
		}
		
		/* De-hildonize the default UIs */
		dehildonize(menubar);
	}
	
	
	/**
	 * Disposes the UI when a component is no longer needed
	 * @param key The String key that identifies THIS MenuBar
	 */
	public static void dispose(String key) {
		debug("dispose MenuBar key = " + key);
		
		// The entry leaves the map, so the key no longer maps to the disposed UI.
		HildonMenuBarUI disposeTarget = menubarUIs.remove(key);
		if (disposeTarget != null) {
			disposeTarget.dispose();
		}
	}
		
	private static void dehildonize(JMenuBar menubar) {
		UIManager.put("RootPaneUI", 
				CACHED_DEFAULTS.get("RootPaneUI"));
		UIManager.put("MenuBarUI", 
				CACHED_DEFAULTS.get("MenuBarUI"));
        UIManager.put("MenuUI", 
        		CACHED_DEFAULTS.get("MenuUI"));
        UIManager.put("MenuItemUI", 
        		CACHED_DEFAULTS.get("MenuItemUI"));
        UIManager.put("CheckBoxMenuItemUI", 
        		CACHED_DEFAULTS.get("CheckBoxMenuItemUI"));
        UIManager.put("RadioButtonMenuItemUI", 
        		CACHED_DEFAULTS.get("RadioButtonMenuItemUI"));
        UIManager.put("PopupMenuSeparatorUI", 
        		CACHED_DEFAULTS.get("PopupMenuSeparatorUI"));
	}
	
	/**
	 * Registers a Display with the manager
	 * @param display The SWT display
	 */
	public static void setDisplay(Display display) {
		_display = display;
	}
	
	/**
	 * Gets the registered SWT display
	 * @return The SWT display
	 */
	public static Display getDisplay() {
		// A Display created here belongs to the calling thread, which then becomes the display
		// thread.
		if (_display == null) {
			_display = new Display();
		}
		return _display;
	}
	
	/**
	 * Gets the main shell of the application. If there's no shell,
	 * an {@link HildonShell} is created. 
	 * @return Shell The main shell
	 */
	public static HildonShell getShell() {
		if (_shell == null) {
			_shell = new HildonShell(getDisplay());
		}
		return _shell;
	}
	
	/**
	 * Sets the shell of the application
	 * @param shell The shell to set
	 */
	public static void setShell(Shell shell) {
		// A null shell also fails instanceof and throws.
		if (!(shell instanceof HildonShell)) {
			throw new IllegalArgumentException("The shell should be of type com.tf.moblin.hildon.HildonShell !");
		}
		_shell = (HildonShell)shell;
		_display = shell.getDisplay();
	}

	/**
	 * Sets the menu bar of the receiver to the supplied value. The menu bar must have
	 * been created by calling {@link #createMenuBar()}. If a menu bar has already been set, it is replaced.<br>
	 * 
	 * @param menubar The menubar to be set. The menu bar must be created by calling {@link #createMenuBar()},
	 *                otherwise an {@code IllegalArgumentException} is generated.
	 */
	public static void setMenuBar(Menu menubar) {
		if (!(menubar instanceof HildonMenu)) {
			throw new IllegalArgumentException("The menu bar must be of type com.tf.moblin.hildon.HildonMenu");
		}
		_menubar = menubar;
		// The menu bar is recorded even when there is no live display and the runnable is dropped.
		exec(new Runnable() {
			public void run() {
				getShell().setMenuBar(_menubar);
			}
		});
	}

	/**
	 * Get the menu bar of this shell. Note that it only returns the menu bar set by {@link #setMenuBar(Menu)}
	 * or created by {@link #createMenuBar()}.
	 * @return Returns the current menu bar or {@code null} if there is none.
	 */
	public static Menu getMenuBar() {
		return _menubar;
	}

	/**
	 * Creates a menu bar associated with the current shell. This menu bar can be passed to
	 * {@link #setMenuBar(Menu)} to set it into this shell.
	 * @return Returns the created menu bar
	 */
	public static Menu createMenuBar() {
		debug("===== CREATING NEW HILDON MENUBAR =====");
		_menubar = new HildonMenu(getShell(), SWT.BAR);
		return _menubar;
	}
    
	/* Runs directly on the display thread, otherwise queues asynchronously; does nothing without a live display */
	public static void exec(Runnable runnable) {
		
		if (_display != null && !_display.isDisposed()) {
			
			if (_display.getThread() == Thread.currentThread()) {
				runnable.run();
			} else {
				_display.asyncExec(runnable);
			}
		}
	}
	
	public static boolean isDisplayThread() {
		
		// Unlike exec(), this does not check whether the display is disposed.
		if (_display != null &&
				_display.getThread() == Thread.currentThread()) {
			return true;
		} else {
			return false;
		}
	}

	public static void asyncExec(Runnable runnable) {
		
		if (_display != null && !_display.isDisposed()) {
			
			if (_display.getThread() == Thread.currentThread()) {
				runnable.run();
			} else {
				_display.asyncExec(runnable);
			}
		}
	}

	/**
	 * Off the display thread the caller blocks until the runnable has run. Nothing runs without a
	 * live display.
	 */
	public static void syncExec(Runnable runnable) {
		
		if (_display != null && !_display.isDisposed()) {
			
			if (_display.getThread() == Thread.currentThread()) {
				runnable.run();
			} else {
				_display.syncExec(runnable);
			}
		}
	}
}
