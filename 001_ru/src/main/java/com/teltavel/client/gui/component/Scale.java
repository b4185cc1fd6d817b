/*
 * Holds horizontal and vertical scale factors, each starting at 1.
 */
package com.teltavel.client.gui.component;

public class Scale {
   public double scaleX = 1.0D;
   public double scaleY = 1.0D;
}
