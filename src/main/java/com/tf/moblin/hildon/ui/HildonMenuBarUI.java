/*
 * Menu bar delegate that collapses the Swing JMenuBar to zero size and shows an SWT menu bar on
 * HildonManager's shell in its place. hildonize builds the SWT bar through HildonManager.syncExec,
 * then hildonizes each child JMenu whose UI is a HildonMenuUI, passing itself as parent;
 * HildonMenuUI accepts only a HildonMenuBarUI parent. SwingHandler picks up menus added to the
 * Swing bar later and mirrors them at once if the SWT bar exists. F10 is unbound so that Swing
 * does not try to activate the hidden bar.
 */
package com.tf.moblin.hildon.ui;

import com.tf.moblin.hildon.HildonManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuBarUI;

import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Widget;

public class HildonMenuBarUI extends BasicMenuBarUI implements Hildonizable<Widget> {
	/**
	 * A single zero size returned by all three size methods, so the Swing bar takes no room in the
	 * window layout.
	 */
	private static final Dimension DIM = new Dimension(0, 0);
	
	private SwingHandler swingHandler = null;
	private Menu hildonMenuBar;
	
	/**
	 * Every HildonMenuUI added through the container listener is appended here; dispose clears it,
	 * and nothing else in this class reads it.
	 */
	private Vector<HildonMenuUI> menuDelegates = new Vector<HildonMenuUI>();
	
	private HildonMenuBarUI() {
	}
	
	public static ComponentUI createUI(JComponent c) {
	    return new HildonMenuBarUI();
	  }

	public void installUI(JComponent c) {
		super.installUI(c);
	}
	
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
	}
	
	protected void installListeners() {
		super.installListeners();
		menuBar.addContainerListener(getSwingHandler());
	}
	
	protected void uninstallListeners() {
		super.uninstallListeners();
		menuBar.removeContainerListener(getSwingHandler());
	}
	
	/**
	 * Returns null until the hildonize runnable has created the SWT bar.
	 */
	public Menu getPeer() {
		return hildonMenuBar;
	}
	
	public void dispose() {
		if (menuBar != null) {
			menuBar.removeContainerListener(getSwingHandler());
		}
		
		menuDelegates.clear();
	}
	
	private SwingHandler getSwingHandler() {
		if ( swingHandler == null )
			swingHandler = new SwingHandler();
		
		return swingHandler;
	}
	
	@SuppressWarnings("synthetic-access")
	private class SwingHandler implements ContainerListener {
		public void componentAdded(final ContainerEvent e) {
			Component c = e.getChild();
			ComponentUI delegate = null;
			
			if ( c instanceof JMenu )
				delegate = ((JMenu)c).getUI();
			else
				HildonManager.debug("[HildonMenuBarUI] invalid child - " + ((c != null) ? c.getClass().getName() : "It's indeed NULL!"));
						
			// For a non-JMenu child, delegate stays null, so only the debug line above has any
			// effect. Menus added before hildonize are only recorded here; hildonize reaches them
			// later through getComponents.
			if ( delegate instanceof HildonMenuUI ) {
				menuDelegates.add((HildonMenuUI)delegate);
				
				// Called directly from this Swing listener; HildonMenuUI.hildonize itself hands
				// its SWT work to HildonManager.exec.
				if ( hildonMenuBar != null )
					((HildonMenuUI)delegate).hildonize(HildonMenuBarUI.this, hildonMenuBar);
			}
		}

		public void componentRemoved(ContainerEvent e) {}
	}
	
	/**
	 * The widget argument is ignored because this class creates its own SWT bar. hildonMenuBar is
	 * assigned only inside the runner, so the guard holds once the runner has run.
	 */
	public void hildonize(final ComponentUI uiParent, final Widget nullWidget) {
		if ( hildonMenuBar != null ) {
			HildonManager.debug("HildonMenuBarUI - Already hildonized menubar");
			return;
		}

		Runnable runner = new Runnable() {
			public void run() {
				hildonMenuBar = HildonManager.createMenuBar();

				Component[] children = menuBar.getComponents();
				
				for (int i = 0; i < children.length; i++) {
					if ( children[i] instanceof JMenu ) {
						ComponentUI compUI = ((JMenu)children[i]).getUI();
						
						if ( compUI instanceof HildonMenuUI )
							((HildonMenuUI)compUI).hildonize(HildonMenuBarUI.this, hildonMenuBar);
					}
				}
				
				// Debug output only; it logs whether the new bar's native handle is a GTK
				// container.
				HildonManager.debug("HildonMenuBarUI - is container ? " + GTK.GTK_IS_CONTAINER(hildonMenuBar.handle));
	        	HildonManager.getShell().setMenuBar(hildonMenuBar);
			}
		};
		
		HildonManager.syncExec(runner);
		
		// disable MenuBar activation via F10
		menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			   .put(KeyStroke.getKeyStroke("F10"), "none");
		
		HildonManager.debug("Hildonized JMenuBar from HildonMenuBarUI: " + menuBar);
	}
	
	/**
	 * The Swing bar reports zero minimum, preferred and maximum size, so it stays invisible in
	 * layout.
	 */
	public Dimension getMinimumSize(JComponent c) {
		return DIM;
	}
	
	public Dimension getPreferredSize(JComponent c) {
		return DIM;
	}
	
	public Dimension getMaximumSize(JComponent c) {
		return DIM;
	}
}
