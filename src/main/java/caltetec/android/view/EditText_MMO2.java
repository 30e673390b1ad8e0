/*
 * Extends EditText with helpers that append to the current content. They add plain strings,
 * strings wrapped in HTML font tags for green, red or blue, and inline drawable icons built
 * through Html.fromHtml with an image getter. onMeasure and onDraw only delegate to the
 * superclass.
 */
package caltetec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

public class EditText_MMO2 extends EditText {

	String contentText;

	public EditText_MMO2(Context context)
	{
		super(context);
	}

	protected void onMeasure( int widthMeasureSpec , int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec , heightMeasureSpec );
	}

	public void insertString( String str ){
		this.append( str );
	}

	/**
	 * The resource id is written as the img src and parsed back to an int by the getter.
	 */
	public void insertIcon( int resId )
	{
		// the img source is the drawable resource id
		Html.ImageGetter imgGetter = new Html.ImageGetter()
		{

			@Override
			public Drawable getDrawable( String source )
			{
				int id = Integer.parseInt( source );
				Drawable d = getResources( ).getDrawable( id );
				// A drawable starts with empty bounds and would not show inside the span, so its
				// intrinsic size is used.
				d.setBounds( 0 , 0 , d.getIntrinsicWidth( ) , d.getIntrinsicHeight( ) );
				return d;
			}
		};

		String text = "<img src='" + resId + "'/>";
		Spanned span = Html.fromHtml( text , imgGetter , null );
		this.append( span );

	}

	public void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
	}

	public void insertGreenString( String str )
	{
		// str goes into the markup unescaped, so any tags or entities inside it are interpreted by
		// Html.fromHtml.
		this.append( Html.fromHtml( "<font color='green'>" + str + "</font>" ) );
	}

	public void insertRedString( String str )
	{
		this.append( Html.fromHtml( "<font color='red'>" + str + "</font>" ) );
	}

	public void insertBlueString( String str )
	{
		this.append( Html.fromHtml( "<font color='blue'>" + str + "</font>" ) );
	}
}
