/*
 * Draws a ring of swept colors around a filled center disc in a fixed 800×800 view. Touching the
 * ring sets the disc to the color under the finger. Pressing and then releasing inside the disc
 * reports that color to the listener. Touch handling keeps two flags: pressed (the gesture began
 * in the disc) and highlighted (the finger is in the disc now). onDraw reads both flags to draw a
 * feedback ring.
 */
package com.tellerex.flashcard2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {

  /**
   * Half the view size; onMeasure, onDraw and the touch hit test all assume the wheel center sits
   * here.
   */
  final static int CENTER_Y = 400;
  final static int CENTER_X = 400;
  
  private ColorSelectCallback listener;
  private Paint gradientPaint;
  private Paint indicatorPaint;
  private boolean pressed, highlighted;
  
  /**
   * Gradient stops are spread evenly around the ring, and the last entry repeats the first so the
   * sweep closes without a seam at angle 0.
   */
  private final int[] colors = { 
      Color.RED, Color.MAGENTA, Color.BLACK,
      Color.BLUE, Color.CYAN, Color.BLACK,
      Color.GREEN, Color.YELLOW, Color.BLACK, Color.RED
  };
  
  ColorWheelView(Context context, ColorSelectCallback listener, int initialColor) {
    super(context);
    this.listener = listener;
    
    // Centered at the origin because onDraw translates the canvas to the wheel center before
    // drawing.
    Shader colorScheme = new SweepGradient(0,  0, colors, null);

    gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    gradientPaint.setShader(colorScheme);
    gradientPaint.setStyle(Paint.Style.STROKE);
    gradientPaint.setStrokeWidth(32);
    
    indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    indicatorPaint.setColor(initialColor);
    indicatorPaint.setStrokeWidth(5);
  }
  
  private static int interpolate(int from, int to, float weight) {
    // Blends one color channel linearly; e.g. from 0 to 255 at weight 0.25 gives 0 + round(63.75)
    // = 64.
    return from + Math.round(weight * (to - from));
  }
  
  @Override
  protected final void onDraw(Canvas canvas) {
    // Insets the radius by half the 32-px stroke, 400 - 16 = 384, so the ring's outer edge meets
    // the view edge.
    float rad = CENTER_X - 0.5f * gradientPaint.getStrokeWidth();
    
    canvas.translate(CENTER_X, CENTER_Y);
    canvas.drawOval(new RectF(-rad, -rad, rad, rad), gradientPaint);
    canvas.drawCircle(0, 0, CENTER_X * 0.32f, indicatorPaint);
    
    // indicatorPaint is shared with the disc, so the ring is drawn with a temporary stroke style
    // and alpha: opaque while the finger is in the disc, half-transparent once it leaves. Style
    // and color are then restored. The ring sits at radius 128 + 5 = 133.
    if (pressed) {
      int color = indicatorPaint.getColor();
      indicatorPaint.setStyle(Paint.Style.STROKE);
      indicatorPaint.setAlpha(highlighted ? 0xFF : 0x80);
      canvas.drawCircle(0, 0, CENTER_X * 0.32f + indicatorPaint.getStrokeWidth(), indicatorPaint);
      indicatorPaint.setStyle(Paint.Style.FILL);
      indicatorPaint.setColor(color);
    }
  }
  
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
  }

  public final boolean onTouchEvent(MotionEvent event) {
    float dx = event.getX() - CENTER_X;
    float dy = event.getY() - CENTER_Y;
    // Disc radius is 0.32 × 400 = 128 px.
    boolean inCenter = Math.sqrt(dx * dx + dy * dy) <= CENTER_X * 0.32;
    
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // A down outside the disc falls through into ACTION_MOVE, so the first touch on the ring
      // already picks a color.
      pressed = inCenter;
      if (pressed) {
        highlighted = true;
        break;
      }
    case MotionEvent.ACTION_MOVE:
      if (pressed) {
        // Redraws only when the finger crosses the disc edge; otherwise it returns without
        // invalidating.
        if (highlighted != inCenter) {
          highlighted = inCenter;
        } else {
          return true;
        }
      } else {
        // atan2 spans -π..π, so dividing by 2π and wrapping negatives gives 0..1 measured
        // clockwise on screen from the right, the same way the gradient sweeps. For example, a
        // touch straight below center gives π/2, which becomes 0.25.
        float angle = (float)Math.atan2(dy, dx) / (6.283185f);
        if (angle < 0) {
          angle = angle + 1;
        }
        indicatorPaint.setColor(calculatePointerColor(angle));
      }
      break;
    case MotionEvent.ACTION_UP:
      if (pressed) {
        if (inCenter) {
          // Only a gesture that both began and ended inside the disc reports a color.
          listener.onColorSelected(indicatorPaint.getColor());
        }
        pressed = false;
      } else {
        return true;
      }
      break;
    default:
      return true;
    }
    invalidate();
    return true;
  }
  
  private int calculatePointerColor(float position) {
    if (position <= 0) {
      return colors[0];
    } else if (position >= 1) {
      return colors[colors.length - 1];
    }
    // Maps the position onto the 9 gaps between stops; e.g. 0.25 × 9 = 2.25 blends colors[2]
    // (black) into colors[3] (blue) at 0.25, giving argb(255, 0, 0, 64). Position is below 1 here,
    // so i + 1 stays in range.
    float p = position * (colors.length - 1);
    int i = (int)p;
    int fromColor = colors[i];
    int toColor = colors[i + 1];
    float fractionalIndex = p - i;
    int a = interpolate(Color.alpha(fromColor), Color.alpha(toColor), fractionalIndex);
    int r = interpolate(Color.red(fromColor), Color.red(toColor), fractionalIndex);
    int g = interpolate(Color.green(fromColor), Color.green(toColor), fractionalIndex);
    int b = interpolate(Color.blue(fromColor), Color.blue(toColor), fractionalIndex);
    return Color.argb(a, r, g, b);
  }
}
