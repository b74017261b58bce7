/*
 * Callback that receives a picked color as a packed ARGB int.
 */
package com.tellerex.flashcard2;

public interface ColorSelectCallback {
  public void onColorSelected(int color);
};
