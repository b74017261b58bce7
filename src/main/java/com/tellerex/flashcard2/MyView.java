/*
 * Draws the user's fingers as red circles and checks whether they cover two target spots at the
 * top corners. When both are covered it shows an image and then calls the host activity's
 * openCourses. onTouchEvent keeps a map from pointer id to TouchPoint and invalidates on every
 * event. onDraw works out the matches again from the current touches on every frame. The completed
 * and drawing flags split the finish over two draws: the first shows the image, the next opens the
 * courses and resets.
 */
package com.tellerex.flashcard2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MyView extends View {
	private Map touches;
	private wusjpmain host;

	private Point[] targetPoints = new Point[2];
	private Paint paint = new Paint();
	private boolean  completed = false;
	private boolean drawing = true;
	private int screenWidth;
	private int screenHeight;
	private int radius = 27;
	private int outerRadius = 80;
	private int[] matched = new int[2];
	float density;
	
	public MyView(final Context context) {
        super(context);
        touches = new HashMap();
        completed = false;
    	drawing = true;

	}

	/**
	 * Only this constructor sets the host, the screen size and the targets; it casts the context
	 * to wusjpmain, so the view must live in that activity.
	 */
	public MyView(final Context context,final AttributeSet attr) {
		super(context,attr);
        host = (wusjpmain)context;
        touches = new HashMap();
        screenWidth =  context.getResources().getDisplayMetrics().widthPixels;
		screenHeight =  context.getResources().getDisplayMetrics().heightPixels;
	    density = this.getResources().getDisplayMetrics().density;
	    // The radii scale with density and are truncated to int: at density 2 the radius is 54 px
	    // and outerRadius 108 px, which puts the targets at (width-56, 57) and (56, 57).
	    radius *= density;
	    outerRadius = radius * 2;        
		targetPoints[0] = new Point(screenWidth-radius-2,radius+3);
		targetPoints[1] = new Point(radius+2,radius+3);
	    completed = false;
    	drawing = true;
	}
    
    @Override
    public void onDraw(final Canvas canvas) {
    	float distance = 0;
    	if (drawing) {
	    	// Matches are cleared on every frame, so a target counts only while a finger is still
	    	// near it.
	    	matched[0] = 0;
	    	matched[1] = 0;
		    Iterator items = touches.values().iterator();        	
		    
		    while(items.hasNext()) {
		    	TouchPoint point = (TouchPoint) items.next();
		    	paint.setColor(Color.RED);
		    	paint.setStyle(Style.FILL);
		    	canvas.drawCircle(point.originX, point.originY, radius, paint);
		    	paint.setStyle(Style.STROKE);
		    	paint.setAntiAlias(true); 
		    	paint.setStrokeWidth(2f);
		    	canvas.drawCircle(point.originX, point.originY, outerRadius, paint);
		    	
		    	float pX = point.originX;
		    	float pY = point.originY;

	        	for (int i=0; i< matched.length; i++) {
	    		  if (matched[i] != 1) {
			    	  // A touch matches a target when its truncated distance is under radius +
			    	  // outerRadius, which is 162 px at density 2. For example, a finger at (100,
			    	  // 100) is about 61 px from (56, 57) and matches. The break lets one finger
			    	  // claim at most one target, so both corners need two fingers.
			    	  distance = (float)(int)Math.sqrt((pX-targetPoints[i].x)*(pX-targetPoints[i].x)+ (pY - targetPoints[i].y)*(pY - targetPoints[i].y));
	                  if ((int)distance < (radius + outerRadius) ) {
	                	  matched[i] = 1;
	                	  break;
	                  }
	    		  }
	    	    }
		    }
		    
		    int cnt = 0;
		    paint.setColor(Color.RED);
	    	paint.setStyle(Style.STROKE);
	    	paint.setAntiAlias(true); 
	    	paint.setStrokeWidth(3f);

		    // Unmatched targets are outlined so the user sees where to press.
		    for (int i=0; i< matched.length; i++) {
	    	  if (matched[i] == 0) {
                   canvas.drawCircle(targetPoints[i].x, targetPoints[i].y, radius, paint);
	    	  }
		    }

		    paint.setColor(Color.RED);
	    	paint.setStyle(Style.FILL);
	    	paint.setStrokeWidth(2f);
			final float mTextSize = 22 * this.density + 0.5f;
			paint.setTextSize(mTextSize);
			
		    for (int i=0; i< matched.length; i++) {
		    	  if (matched[i] == 1) {
		    		  cnt++;
		    	  }
		    } 
		    if (cnt==matched.length) {
		        completed=true;
		        touches.clear();
			    // The image is stretched over the whole screen at alpha 50, and the touches are
			    // cleared so the next frame shows no fingers.
			    Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.drawable.proof);
			    int myImgWidth = myImg.getWidth();
			    int myImgHeight = myImg.getHeight();
			    float scaleWidth = ((float) screenWidth) / myImgWidth;
			    float scaleHeight = ((float)screenHeight) / myImgHeight;
	
			    Matrix matrix = new Matrix();
			    matrix.postScale(scaleWidth, scaleHeight);
			    
			    Bitmap distiBm = Bitmap.createBitmap(myImg, 0,0,myImgWidth, myImgHeight, matrix,false);
			    Paint p = new Paint();
			    p.setAlpha(50);
			    canvas.drawBitmap(distiBm, 0, 0, p);
			    drawing=false;
		    }
    	} else {

    		// Runs on the draw after completion, so it needs a later redraw, such as the one every
    		// touch event requests.
    		if (completed) {
        		completed=false;
                host.openCourses();
                drawing = true;
    		}
    	}
    }
    
	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		final int action = e.getActionMasked();
		final int actionIndex = e.getActionIndex();  
		final int eventPointerId = e.getPointerId (actionIndex);
		int pointerId;
				
		switch (action) {		  		  
		   case MotionEvent.ACTION_DOWN: 
		   case MotionEvent.ACTION_POINTER_DOWN:
		       TouchPoint newTouch = new TouchPoint(this);
		       newTouch.originX = e.getX(actionIndex);
		       newTouch.originY = e.getY(actionIndex);
		       newTouch.originZ = e.getPressure(actionIndex)*5;
		       // Keyed by pointer id, which stays the same for a finger across events even when
		       // its index changes.
		       touches.put(eventPointerId, newTouch);
		       break;
		    case MotionEvent.ACTION_UP: 
		    case MotionEvent.ACTION_POINTER_UP:
		       touches.remove(eventPointerId);
		       break;
		    case MotionEvent.ACTION_MOVE:		    		     
		       // Move events report every pointer, so each tracked one is updated; ids not in the
		       // map are ignored.
		       for (int i=0; i<e.getPointerCount(); i++) {
		         pointerId = e.getPointerId(i);
		         if (touches.containsKey(pointerId)) {
		         	TouchPoint touch = (TouchPoint) touches.get(pointerId);
		         	touch.originX = e.getX(i);
		         	touch.originY = e.getY(i);
		         	touch.originZ = e.getPressure(i)*5;
		         }
		       }
	           break;
		}
		invalidate();
		return true;
	}	
}
