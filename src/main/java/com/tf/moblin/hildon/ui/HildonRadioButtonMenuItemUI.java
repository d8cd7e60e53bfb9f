/*
 * Mirrors a Swing radio-button menu item as an SWT radio MenuItem and keeps the two in step in
 * both directions. The inherited menuItem field must be set by installUI before hildonize runs.
 * hildonize builds the SWT item once under the given SWT Menu, copying mnemonic, accelerator,
 * enabled and selected state, and attaches HildonHandler. That handler pushes SWT selections back
 * into the Swing model and fires the item's action listeners on the Swing event thread.
 * SwingHandler, added in installListeners, forwards "enabled" changes to the SWT item, and dispose
 * detaches both handlers.
 */
package com.tf.moblin.hildon.ui;

import com.tf.moblin.hildon.HildonManager;
import com.tf.moblin.hildon.HildonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class HildonRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI implements Hildonizable<Menu> {
  /**
   * Null until hildonize runs; once set, later hildonize calls return at once, so each UI instance
   * owns at most one SWT item.
   */
  private MenuItem hildonMenuItem;
  /**
   * Created lazily; dispose removes the same instance that hildonize added, so both must go
   * through getHildonHandler.
   */
  private HildonHandler hildonHandler;
  private SwingHandler swingHandler;
  
  public static ComponentUI createUI(JComponent c) {
    return new HildonRadioButtonMenuItemUI();
  }
  
  public void installUI(final JComponent c) {
    super.installUI(c);
  }
  
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
  }
  
  protected void installListeners() {
    super.installListeners();
    // dispose removes this same lazily created handler.
    menuItem.addPropertyChangeListener(getSwingHandler());
  }
  
  protected void uninstallListeners() {
    super.uninstallListeners();
  }
  
  /**
   * Detaches both handlers but leaves the SWT item itself in its menu.
   */
  public void dispose() {
    if (menuItem != null) {
      menuItem.removePropertyChangeListener(getSwingHandler());
      if (hildonMenuItem != null) {
        hildonMenuItem.removeSelectionListener(getHildonHandler(menuItem));
      } 
    } 
  }
  
  private SwingHandler getSwingHandler() {
    if (swingHandler == null) {
      swingHandler = new SwingHandler();
    } 
    return swingHandler;
  }
  
  /**
   * The argument is used only on the first call; later calls return the handler already bound to
   * that first item.
   */
  private HildonHandler getHildonHandler(JMenuItem menuItem) {
    if (hildonHandler == null) {
      hildonHandler = new HildonHandler(menuItem);
    } 
    return hildonHandler;
  }
  
  public void hildonize(ComponentUI uiParent, Menu parent) {
    if (hildonMenuItem != null) { return ; }
    
    // SWT.RADIO lets SWT keep mutual exclusion among neighbouring radio items in the same menu.
    hildonMenuItem = new MenuItem(parent, SWT.RADIO);
    HildonUtils.convMnemonic(hildonMenuItem, menuItem);
    HildonUtils.convAccelerator(hildonMenuItem, menuItem);
    hildonMenuItem.setEnabled(menuItem.isEnabled());
    hildonMenuItem.setSelection(menuItem.isSelected());
    hildonMenuItem.addSelectionListener(getHildonHandler(menuItem));
    HildonManager.debug("Hildonized JRadioButtonMenuItem from HildonRadioButtonMenuItemUI: "
        + menuItem.getText());
  }
  
  private class SwingHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      // Only "enabled" is forwarded; every other property change is ignored.
      if (e.getPropertyName().equals("enabled")) {
        // The value is captured as a final local so the deferred runnable sees this change; the
        // disposed check inside covers the SWT item going away before it runs.
        final Boolean newValue = (Boolean) e.getNewValue();
        HildonManager.exec(new Runnable() {
          public void run() {
            if (hildonMenuItem != null && !hildonMenuItem.isDisposed()) {
              hildonMenuItem.setEnabled(newValue.booleanValue());
            }
          }
        });
      } 
    }
  }
  
  private class HildonHandler implements SelectionListener {
    /**
     * Holds the item passed at creation; inside this class it hides the inherited menuItem field.
     */
    private JMenuItem menuItem = null;
    
    public HildonHandler(JMenuItem menuItem) {
      this.menuItem = menuItem;
    }
    
    /**
     * Default selection has no effect for these items.
     */
    public void widgetDefaultSelected(SelectionEvent e) { }
    
    public void widgetSelected(SelectionEvent e) {
      // The new state is captured at selection time from the SWT item and set on the Swing model,
      // which tells the item listeners. SWT also calls this for the entry being deselected.
      final boolean selected = hildonMenuItem.getSelection();
      Runnable runner = new Runnable() {
        public void run() {
          menuItem.setSelected(selected);
        }
      };
      // The model is updated before action events, and invokeLater keeps that order on the Swing
      // event thread.
      SwingUtilities.invokeLater(runner);
      // Only the chosen entry runs its action.
      if (!selected) { return ; }
      
      // Listeners and event are captured now, so a listener added after this selection is not
      // called for it.
      final ActionListener[] actionListeners = menuItem.getActionListeners();
      // The Swing item is the event source and its action command is passed through.
      final ActionEvent actionEvent = new ActionEvent(menuItem, ActionEvent.ACTION_PERFORMED, menuItem.getActionCommand());
      runner = new Runnable() {
        public void run() {
          for (ActionListener listener : actionListeners)
            listener.actionPerformed(actionEvent);
        }
      };
      SwingUtilities.invokeLater(runner);
    }
  }
}
