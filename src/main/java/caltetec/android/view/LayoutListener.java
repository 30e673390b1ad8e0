package caltetec.android.view;

/** Receives the button codes a screen reports, and its closing. */
public interface LayoutListener {

	void processLayoutAction(MMO2LayOut layout, int action);

	void processLayoutClose(MMO2LayOut layout);
}
