package caltetec.android.view;

import caltetec.android.main.MainView;

/** Receives the button codes a screen reports, and its closing. */
public interface LayoutListener {

	void processLayoutAction(MMO2LayOut layout, int action);

	/** By default the popup simply leaves the screen. */
	default void processLayoutClose(MMO2LayOut layout) {
		MainView.decHandler.sendMessage(MainView.decHandler.obtainMessage(12, layout));
	}
}
