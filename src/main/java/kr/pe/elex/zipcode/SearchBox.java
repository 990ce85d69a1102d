/*
 * Draws search state on top of the text field: a spinning loading bitmap and a copying message
 * while preparing, the bitmap alone while searching, and otherwise the result count at the right
 * edge. Callers switch states through the two setVisual overloads. Setting a busy state to true
 * starts a thread that advances the shared loadingDegree and requests redraws until that state is
 * set back to false. onDraw reads the flags and the angle, paints the overlay, and then lets
 * EditText draw its text over it.
 */
package kr.pe.elex.zipcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class SearchBox extends EditText
{
  public static final int PREPARING = 1;
  public static final int SEARCHING = 2;
  public static final int EDITING = 3;
  public static final int RESULT_SET = 4;
  private boolean statusPreparing = false;
  private boolean statusSearching = false;
  private boolean statusEditing = false;
  /**
   * Count drawn at the right edge. It starts at 0, so "0" shows before any search, and a negative
   * value hides it.
   */
  private int result = 0;
  private int loadingDegree;
  private String copyMessage;
  private Bitmap icoLoading;
  
  public SearchBox(Context context) {
    super(context);
    init(context);
  }
  public SearchBox(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }
  public SearchBox(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }
  
  /**
   * Reads the copying message and the loading bitmap once, so onDraw does no resource lookups; the
   * cast requires R.drawable.loading to be a bitmap drawable.
   */
  private void init(Context context)
  {
    copyMessage = context.getString( R.string.message_copying );
    icoLoading = ((BitmapDrawable)getResources().getDrawable(R.drawable.loading)).getBitmap();
    invalidate();
  }

  /**
   * Only RESULT_SET is handled; any other stat just triggers a redraw.
   */
  public void setVisual(int stat, int val)
  {
    switch(stat) {
    case RESULT_SET:
      result = val;
      break;
    }
    
    invalidate();
  }
  
  public void setVisual(int stat, boolean val)
  {
    switch( stat ) {
    case PREPARING:
      statusPreparing = val;
      
      if( statusPreparing )
      {
        // While preparing, the field is disabled so it can't be edited; passing false enables it
        // again.
        this.setEnabled(false);
        new Thread() {
          public void run() {
            setPriority(Thread.MAX_PRIORITY);
      
            // Each pass adds 20 degrees and wraps above 360, so 360 stays and 380 becomes 20; at
            // one pass per 100 ms a turn takes about 1.8 s. The flag is checked after the sleep,
            // so the thread ends within one pass of the flag being set to false.
            do {
              loadingDegree+=20;
              if(loadingDegree > 360) {
                loadingDegree-=360;
              }
              
              postInvalidate();
              try {
                sleep(100);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              Log.i("DRAW", "@"+loadingDegree);
              
            } while (statusPreparing);
          }
        }.start();
      }
      else
      {
        this.setEnabled(true);
      }
      break;
    case SEARCHING:
      statusSearching = val;
      if( statusSearching )
      {
        new Thread() {
          public void run() {
            setPriority(Thread.MAX_PRIORITY);
      
            do {
              loadingDegree+=20;
              if(loadingDegree > 360) {
                loadingDegree-=360;
              }
              
              postInvalidate();
              try {
                sleep(100);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              Log.i("DRAW", "@"+loadingDegree);
              
            } while (statusSearching);
          }
        }.start();
      }
      break;
    case EDITING:
      statusEditing = val;
      break;
    }
    
    invalidate();
  }
  
  protected void onDraw(Canvas canvas) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    
    if( statusPreparing )
    {
      paint.setColor(Color.GRAY);
      Rect bounds = new Rect();
      paint.getTextBounds(copyMessage, 0, copyMessage.length(), bounds);
      
      // bounds.top is negative, above the baseline, so subtracting half of it centres the text
      // vertically. For example, height 60 and top -20 give y 40.
      float bx = this.getWidth()/2 - bounds.right/2;
      float by = this.getHeight()/2 - bounds.top/2;
      
      canvas.drawText(copyMessage, bx, by, paint);
      
      canvas.save();
      // Rotating about the icon's centre, which sits just inside the right padding, spins it in
      // place; save and restore keep the rotation from reaching later drawing.
      canvas.rotate(loadingDegree, this.getWidth() - this.getPaddingRight() - icoLoading.getWidth()/2, this.getHeight()/2);
      canvas.drawBitmap(icoLoading, this.getWidth() - this.getPaddingRight() - icoLoading.getWidth(), this.getHeight()/2 - icoLoading.getHeight()/2, paint);
      canvas.restore();
    }
    else if( statusSearching )
    {
      canvas.save();
      canvas.rotate(loadingDegree, this.getWidth() - this.getPaddingRight() - icoLoading.getWidth()/2, this.getHeight()/2);
      canvas.drawBitmap(icoLoading, this.getWidth() - this.getPaddingRight() - icoLoading.getWidth(), this.getHeight()/2 - icoLoading.getHeight()/2, paint);
      canvas.restore();
    }

    
    if( result >= 0 && !statusSearching && !statusPreparing )
    {
      paint.setColor( Color.GRAY );
      String msg = String.valueOf(result);
      
      Rect bounds = new Rect();
      paint.getTextBounds(msg, 0, msg.length(), bounds);
      
      float lx = this.getWidth() - this.getPaddingRight() - bounds.right;
      float ly = this.getHeight()/2 - bounds.top/2;
      
      canvas.drawText(msg, lx, ly, paint);
    }
    
    // Calling super last draws the text and hint over the overlay.
    super.onDraw(canvas);
  }
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
  { 
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
