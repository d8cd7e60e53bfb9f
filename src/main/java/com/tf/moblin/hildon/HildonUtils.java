/*
 * Copies the visible properties of a Swing menu item onto an SWT menu item: the label with its
 * mnemonic marked by '&', the accelerator appended after a tab, and an icon read from a jar entry.
 * convMnemonic replaces the SWT item's text, while convAccelerator appends to whatever text is
 * already there, so it must run after convMnemonic.
 */
package com.tf.moblin.hildon;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.MenuItem;

public class HildonUtils {

    public static void convMnemonic(final MenuItem hildonMenuItem, final JMenuItem menuItem) {
        
        final String s = menuItem.getText();
        if (s == null) {
        	return;
        }
        String text = s;
        // For letter keys the mnemonic key code equals the upper-case character, so comparing it
        // with each upper-cased character matches either case.
        int mnemonic = (char) menuItem.getMnemonic();
        
        if (mnemonic != 0) {
        		// for CMenuItem, text do not have '&' mark
        		final int length = s.length();
		// One extra slot holds the single '&' that may be inserted; j counts the filled slots, so
		// the result is length or length + 1 characters.
		final char[] dest = new char[length + 1];
		final char[] orig = new char[length];

		s.getChars(0, length, orig, 0);
		boolean inserted = false;
		int j = 0;
		
		// Only the first match is marked: "Open file" with mnemonic VK_F becomes "Open &file". If
		// no character matches, the text comes back unchanged.
		for (int i = 0; i < length; ++i) {
			if (!inserted 
						&& Character.toUpperCase(orig[i]) == mnemonic) {
				// insert '&' here and discard further mnemonicCharacter
				inserted = true;
				dest[j++] = '&';
			}
			dest[j++] = orig[i];
		}
		text = new String(dest, 0, j);
        }
        
      hildonMenuItem.setText(text);
	}
    
    public static void convAccelerator(final MenuItem hildonMenuItem, final JMenuItem menuItem) {
    		final KeyStroke ks = menuItem.getAccelerator();
		
		if (ks != null) {
			final int modifiers = ks.getModifiers();
			final int keyCode = ks.getKeyCode();
			// The current text is read here because the accelerator is added after it.
			final String text = hildonMenuItem.getText();
			
			final String modifiersText = KeyEvent.getModifiersExText(modifiers);
			// With no modifiers the '+' is left out, giving just the text, a tab and the key name.
			hildonMenuItem.setText(
					text
					+ '\t'
					+ ((modifiersText.length() != 0) ? modifiersText + '+' : modifiersText)
					+ KeyEvent.getKeyText(keyCode)
					);
		}
    }
    
    public static void convIcon(final MenuItem hildonMenuItem, final JMenuItem menuItem) {
    		final Icon icon = menuItem.getIcon();
		
		if (icon != null) {
			// The icon's string form is parsed as a URL, and only a jar URL is loaded, through the
			// class's own resources.
			final String iconName = icon.toString();

			Image image = null;

			InputStream in = null;
			
			try {
				URL url = new URL(iconName);
				URLConnection conn = url.openConnection();
				 
				if (conn instanceof JarURLConnection) {
					JarURLConnection jarConn = (JarURLConnection) conn;
					String entryName = jarConn.getEntryName();
					in = HildonUtils.class.getResourceAsStream("/" + entryName);
					
					if (in != null) {
						ImageData data = new ImageData(in);
						image = new Image(HildonManager.getDisplay(), data);
						in.close();
					}
				}
			} catch (MalformedURLException e1) {
				
			} catch (IOException e) {
				
			}

			// On a malformed URL, an I/O error, a non-jar URL or a missing entry, image stays null
			// and the item's image is left as it was.
			if (image != null) {
				hildonMenuItem.setImage(image);
			}
		}
    }
    
	/* Letters A-Z map to themselves, F1-F12 map to the SWT function key codes */
	private static int convKeyCode(int keyCode) {
		
		int retCode = 0;
		
		// VK_F1 to VK_F12 are mapped onto SWT.F1 upward, e.g. VK_F2 gives SWT.F2. Any other key
		// gives 0.
		if (keyCode >= KeyEvent.VK_A &&
				keyCode <= KeyEvent.VK_Z) {
			retCode = keyCode;
		} else if (keyCode >= KeyEvent.VK_F1 &&
				keyCode <= KeyEvent.VK_F12) {
			retCode = SWT.F1 + (keyCode - KeyEvent.VK_F1);
		}
		
		return retCode;
	}
	
	/* Returns a String representation of the key code. */
	private static String toKeyStr(int keyCode) {
    		return KeyEvent.getKeyText(keyCode);
	}
	
}
