/*
 * Draws the progress bar as a filled pie wedge that grows clockwise from the top, coloured by how
 * full it is, with the current progress number drawn near its centre. setProgress calls invalidate
 * so each change triggers onDraw, which builds new paints and a new rectangle on every pass.
 */
package com.dratatix.grevocab.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.R;

@SuppressLint("DrawAllocation")
public class TimerProgressBar extends ProgressBar
{    
    public TimerProgressBar(Context context)
    {
        super(context);
    }

    public TimerProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TimerProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public synchronized void setProgress(int progress) 
    {            
        super.setProgress(progress);

        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) 
    {
    	super.onDraw(canvas);
    	
    	int progress = this.getProgress();
    	int maxProgress =this.getMax();
    	
    	// Integer arithmetic runs before the float conversion, so progress 7 of max 10 gives
    	// 2520/10 = 252 degrees; max must not be 0.
    	float angleProgress = 360 * progress / maxProgress;
    	        
        Paint mPaint = new Paint();
        Integer col;
        
        // Thresholds are checked from the largest down, so 252 degrees lands in LightGreen (above
        // 215 but not above 270).
        if(angleProgress > 270)col = this.getResources().getColor(R.color.Green);
        else if(angleProgress > 215)col = this.getResources().getColor(R.color.LightGreen);
    	else if(angleProgress > 180)col = this.getResources().getColor(R.color.Yellow);
        else if(angleProgress > 135)col = this.getResources().getColor(R.color.Orange);
        else if(angleProgress > 75)col = this.getResources().getColor(R.color.Cr_Or);
        else col = this.getResources().getColor(R.color.Crimson);
        mPaint.setColor(col);
 
        mPaint.setAntiAlias(true);
 
        mPaint.setStyle(Paint.Style.FILL);
        
        Rect arcRect=new Rect();
        this.getDrawingRect(arcRect);
 
        // Starting at -90 degrees places the wedge's edge at twelve o'clock; passing true for
        // useCenter joins the arc to the centre to form a filled slice.
        canvas.drawArc(new RectF(arcRect), -90, angleProgress, true, mPaint);
 
        Paint textPaint=new Paint();
        textPaint.setColor(this.getResources().getColor(R.color.Main));
        textPaint.setAntiAlias(true);
        // text size in dp, converted to pixels
        float scale= App.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 20dp becomes
        // 30.5 and is cast to 30.
        int textPx = (int) (20*scale + 0.5f);
        textPaint.setTextSize(textPx);
        // Any value with more than one digit, three digits included, uses the wider two-digit
        // offset.
        if(String.valueOf(progress).length()>1){
	        int centerAlignX=arcRect.centerX() - (int) (12*scale + 0.5f); //offsets for two digit numbers
	        int centerAlignY= arcRect.centerY() + (int) (6*scale + 0.5f);
	        canvas.drawText(String.valueOf(progress), centerAlignX, centerAlignY, textPaint);
        } else{
	        int centerAlignX=arcRect.centerX() - (int) (7*scale + 0.5f); //offsets for single digit numbers
	        int centerAlignY= arcRect.centerY() + (int) (6*scale + 0.5f);
	        canvas.drawText(String.valueOf(progress), centerAlignX, centerAlignY, textPaint);
        }
    }
}
