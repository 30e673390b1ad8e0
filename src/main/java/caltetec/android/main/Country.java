package caltetec.android.main;

/** A country that players found and fight for. */
public class Country {
}
