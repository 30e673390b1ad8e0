package caltetec.android.view;

import android.content.Context;

/**
 * The alchemist's screen, where items are combined. World defers its equipment tips while it is
 * open; the screen's recipes come with the job that opens it.
 */
public class AlchemistView extends MMO2LayOut {

	public AlchemistView(Context context, short type) {
		super(context, type);
	}
}
