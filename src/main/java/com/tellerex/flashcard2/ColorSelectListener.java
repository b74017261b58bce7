/*
 * Connects the wheel to its dialog by passing the color to the dialog's listener and then
 * dismissing the dialog.
 */
package com.tellerex.flashcard2;

final class ColorSelectListener implements ColorSelectCallback {
  ColorPickerDialog dialog;
  
  ColorSelectListener(ColorPickerDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void onColorSelected(int color) {
    dialog.listener.onColorSelected(color);
    dialog.dismiss();
  }
}
