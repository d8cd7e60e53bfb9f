/*
 * Watches each root pane's layered pane and, when a JMenuBar whose UI is HildonMenuBarUI is added,
 * calls that UI's hildonize with this UI and a null SWT parent. createUI hands one shared instance
 * to every root pane, and the listener is a single static handler. As a result, uninstallListeners
 * removes exactly the object that installListeners added.
 */
package com.tf.moblin.hildon.ui;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.MenuBarUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

public class HildonRootPaneUI extends BasicRootPaneUI {
  
  /**
   * The one instance that createUI returns for every root pane.
   */
  private static RootPaneUI rootPaneUI = new HildonRootPaneUI();
  /**
   * Static, so all layered panes share one handler, bound to whichever UI instance first created
   * it.
   */
  private static HildonHandler hildonHandler;
  
  public static ComponentUI createUI(JComponent c) {
    return rootPaneUI;
  }
  
  public void installUI(JComponent c) {
    super.installUI(c);
  }

  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
  }
  
  protected void installListeners(JRootPane root) {
    super.installListeners(root);
    root.getLayeredPane().addContainerListener(getHildonHandler());
  }
  
  protected void uninstallListeners(JRootPane root) {
    super.uninstallListeners(root);
    root.getLayeredPane().removeContainerListener(getHildonHandler());
  }
  
  protected HildonHandler getHildonHandler() {
    if (hildonHandler == null) {
      hildonHandler = new HildonHandler();
    } 
    return hildonHandler;
  }
  
  private class HildonHandler implements ContainerListener {
    public void componentAdded(ContainerEvent e) {
      Component c = e.getChild();
      if (c instanceof JMenuBar) {
        MenuBarUI ui = ((JMenuBar)c).getUI();
        // Menu bars with any other UI are left alone.
        if (ui instanceof HildonMenuBarUI) {
          ((HildonMenuBarUI)ui).hildonize(HildonRootPaneUI.this, null);
        } 
      } 
    }
    
    /**
     * Removing a menu bar does nothing here.
     */
    public void componentRemoved(ContainerEvent e) { }
  }
}
