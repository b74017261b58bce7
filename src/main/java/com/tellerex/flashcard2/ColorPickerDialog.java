/*
 * Dialog that shows a ColorWheelView seeded with an initial color and reports the color the user
 * picks through a ColorSelectCallback, then closes itself.
 */
package com.tellerex.flashcard2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class ColorPickerDialog extends Dialog {
  
  /**
   * Package-private so ColorSelectListener can forward the picked color to it.
   */
  ColorSelectCallback listener;
  private int color;
  
  public ColorPickerDialog(Context context, ColorSelectCallback listener, int color) {
    super(context);
    this.listener = listener;
    this.color = color;
  }
  
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Create callback for user color selection
    ColorWheelView layout = new ColorWheelView(this.getContext(), new ColorSelectListener(this), color);
    this.setContentView(layout);
    setTitle("Outer select. Middle OK");
  }
}
