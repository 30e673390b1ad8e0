/*
 * Draws a single line of outlined text. The text is stroked in borderColor first and then filled
 * in textColor on top. The setters only store state. setTextDraw also calls postInvalidate, which
 * schedules a redraw and can be called off the UI thread, while setText leaves redrawing to the
 * caller.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import caltetec.android.main.ViewDraw;

public class BorderTextView extends View {
	public Paint 	mPaint	= new Paint();

	private String 	text 	= "";
	int 	borderColor 	= 0xFFFFFFFF;
	int 	textColor		= 0xFFFFFFFF;
	float borderWidth = 0;
	boolean isBorder = false;
	/**
	 * Holds the raw value passed in and serves as the baseline y in onDraw. In the unit overload
	 * it stays unconverted while the paint gets the converted size.
	 */
	int textSize = 0;

	public BorderTextView(Context context)
	{
		super(context);
	}

	/**
	 * borderSize is multiplied by SCREEN_WIDTH / 320 at draw time.
	 */
	public BorderTextView(Context context , int borderSize , int borderColor ,
			int textColor)
	{
		super(context);
		this.borderColor = borderColor;
		this.borderWidth = borderSize;
		this.textColor = textColor;
	}



	public void setTextColor( int border , int text){
		this.borderColor = border;
		this.textColor = text;
	}


	public void setText( String str )
	{
		if(str == null){str = "";}
		this.text = str;
	}

	public void setTextDraw( String str )
	{
		if(str == null){str = "";}
		this.text = str;
		this.postInvalidate();
	}

	public void setTextSize(int s )
	{
		this.textSize = s;
		mPaint.setTextSize( s );
	}

	public void setTextSize(int unit , int s )
	{
		this.textSize = s;
		 // This converts s in the given TypedValue unit, such as dip or sp, into pixels for this
		 // display.
		 float size = TypedValue.applyDimension(unit, s, this.getResources().getDisplayMetrics());
		mPaint.setTextSize( size );
	}

	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
		this.mPaint.setAntiAlias( true );
		this.mPaint.setStyle( Paint.Style.STROKE );
	    this.mPaint.setStrokeWidth( this.borderWidth * (ViewDraw.SCREEN_WIDTH / 320) );
		// Masking out the top byte drops alpha, so Color.rgb always yields an opaque color. For
		// example, 0x80FF0000 draws as solid red.
		this.mPaint.setColor( Color.rgb( (this.borderColor & 0x00ff0000) >> 16,  (this.borderColor & 0x0000ff00) >> 8,  (this.borderColor & 0x000000ff) ) );
		canvas.drawText( this.text , 0 , this.textSize, this.mPaint );
		// The fill is drawn second so it covers the inner half of the stroke and leaves only the
		// outer edge as the border.
		this.mPaint.setStyle( Paint.Style.FILL );

    	this.mPaint.setColor( Color.rgb( (this.textColor & 0x00ff0000) >> 16,  (this.textColor & 0x0000ff00) >> 8,  (this.textColor & 0x000000ff) ) );

	    canvas.drawText( this.text , 0 , this.textSize, this.mPaint );
	}

	public int getTextWidth()
	{
		// The width comes from the paint's current text size, so it depends on which setTextSize
		// overload ran last.
		return (int)this.mPaint.measureText( this.text );
	}




}
