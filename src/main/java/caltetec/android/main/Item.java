package caltetec.android.main;

/** An item in a bag, a shop or a mail. */
public class Item {
}
