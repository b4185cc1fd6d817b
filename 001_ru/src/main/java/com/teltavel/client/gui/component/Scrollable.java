/*
 * Panel measures only widgets implementing this for its content height.
 */
package com.teltavel.client.gui.component;

public interface Scrollable {
   void scrollBy(int amount);
}
