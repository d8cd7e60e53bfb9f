/*
 * Contract for Swing UI delegates that build an SWT counterpart under a parent widget of type T.
 */
package com.tf.moblin.hildon.ui;

import javax.swing.plaf.ComponentUI;

import org.eclipse.swt.widgets.Widget;

interface Hildonizable<T extends Widget> {
  void hildonize(ComponentUI uiParent, T parent);
}
