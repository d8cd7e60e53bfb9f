/*
 * Delegate for a JMenu that mirrors it as an SWT cascade item owning its own drop-down Menu.
 * hildonize proceeds only when the parent is a HildonMenuBarUI. Inside HildonManager.exec, it
 * creates the cascade item and the submenu, then hildonizes each JMenuItem or Separator child
 * whose UI implements Hildonizable, passing the submenu. As a result, a JMenu nested in another
 * JMenu gets a HildonMenuUI parent and is not mirrored. HildonHandler listens both to the popup
 * menu's container, for items added later, and to the JMenu's enabled property. dispose removes
 * both registrations.
 */
package com.tf.moblin.hildon.ui;

import com.tf.moblin.hildon.HildonManager;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu.Separator;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class HildonMenuUI extends BasicMenuUI implements Hildonizable<Menu> {
	/**
	 * One object serves as both the container listener and the property listener, so install and
	 * dispose register and remove the same instance.
	 */
	private HildonHandler hildonHandler = null;
	
	// hildon element
	private MenuItem hildonMenu;
	/**
	 * The SWT drop-down that child items are attached to; it is set only inside the hildonize
	 * runnable.
	 */
	private Menu subMenu;
	/**
	 * Every JMenuItem or Separator added to the popup is appended here. It is only added to and
	 * cleared, never read.
	 */
	private Vector<JComponent> subMenus = new Vector<JComponent>();
	
	public static ComponentUI createUI(JComponent c) {
	    return new HildonMenuUI();
	  }
	
	public void installUI(JComponent c) {
		super.installUI(c);
	}
	
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
	}
	
	protected void installListeners() {
		super.installListeners();
		((JMenu)menuItem).getPopupMenu().addContainerListener(getHildonHandler());
		// The container listener sits on the popup menu because a JMenu keeps its child items
		// there; the property listener on the JMenu itself tracks the enabled state.
		menuItem.addPropertyChangeListener(getHildonHandler());
	}
	
	protected void uninstallListeners() {
		super.uninstallListeners();
	}
	
	public void dispose() {
		if (menuItem != null) {
			((JMenu)menuItem).getPopupMenu().removeContainerListener(getHildonHandler());
			menuItem.removePropertyChangeListener(getHildonHandler());
		}
		
		subMenus.clear();
	}
	
	@SuppressWarnings("synthetic-access")
	public void hildonize(final ComponentUI parent, final Menu menuParent) {
		// Only a menu bar parent is accepted, so menus nested inside menus return here.
		if ( parent instanceof HildonMenuBarUI == false)
			return;

		// protect the duplicated hildonizing
		if ( hildonMenu != null )
			return;
		
		Runnable runner = new Runnable() {
			public void run() {
				// The cascade item takes the menu's text and enabled state once; later enabled
				// changes arrive through propertyChange.
				hildonMenu = new MenuItem(menuParent, SWT.CASCADE);
				hildonMenu.setText(menuItem.getText());
				hildonMenu.setEnabled(menuItem.isEnabled());
				
				subMenu = new Menu(hildonMenu);
				// The submenu must be attached before the children are hildonized, because they
				// are created as items of subMenu.
				hildonMenu.setMenu(subMenu);
				
				// dispatch sub menu items to itself of hildon menu 
				Component[] children = ((JMenu)menuItem).getMenuComponents();
				
				ComponentUI compUI = null;
				
				for (int i = 0; i < children.length; i++) {
					if ( children[i] instanceof JMenuItem )
						compUI = ((JMenuItem)children[i]).getUI();
					else if ( children[i] instanceof Separator )
						compUI = ((Separator)children[i]).getUI();
					
					// Children whose UI is not Hildonizable are skipped and get no SWT
					// counterpart.
					if ( compUI instanceof Hildonizable )
						((Hildonizable<Menu>)compUI).hildonize (HildonMenuUI.this, subMenu);
				}
			}
		};
		
		HildonManager.exec(runner);
		
		
		HildonManager.debug("Hildonized JMenu from HildonMenuUI: " + menuItem.getText());
	}
	
	private HildonHandler getHildonHandler() {
		if ( hildonHandler == null )
			hildonHandler = new HildonHandler();
		
		return hildonHandler;
	}
	
	private class HildonHandler implements ContainerListener, PropertyChangeListener {
		public void componentAdded(ContainerEvent e) {
			final Component c = e.getChild();
			
			// only menu items and separators are mirrored
			if ( (c instanceof JMenuItem == false) &&
				 (c instanceof Separator == false))
				return;
			
			// Recorded even before hildonize, but mirrored only when the cascade item already
			// exists and is not disposed.
			subMenus.add((JComponent)c);

			// If it added after hildonized, it should add to hildon menu repeatedly.
			if ( hildonMenu != null && hildonMenu.isDisposed() == false) {
				ComponentUI delegate = null;
				
				if ( c instanceof JMenuItem )
					delegate = ((JMenuItem)c).getUI();
				else if ( c instanceof Separator )
					delegate = ((Separator)c).getUI(); 
				
				// The SWT item is made on the display thread; this listener runs on the Swing thread.
				if ( delegate instanceof Hildonizable ) {
					final Hildonizable<Menu> hildonizable = (Hildonizable<Menu>)delegate;
					HildonManager.exec(new Runnable() {
						public void run() {
							// subMenu is read when the runnable runs, on the display side, after
							// hildonize has set it.
							hildonizable.hildonize(HildonMenuUI.this, subMenu);
						}
					});
				}
			}
		}

		public void componentRemoved(ContainerEvent e) {
			// Removals are only logged; the SWT counterpart stays in the submenu.
			HildonManager.debug("HildonMenuUI.componentRemoved - " + e.getChild());
		}

		public void propertyChange(PropertyChangeEvent e) {
			// Only "enabled" is forwarded. A change that arrives before hildonize is skipped
			// because hildonMenu is still null; hildonize later reads isEnabled directly.
			if ( e.getPropertyName().equals("enabled")) {
				final Boolean newValue = (Boolean)e.getNewValue();
				
				Runnable runner = new Runnable() {					
					public void run() {
						if ( hildonMenu != null && hildonMenu.isDisposed() == false)
							hildonMenu.setEnabled(newValue);
					}
				};
				
				HildonManager.exec(runner);
			}
		}	
	}
}
