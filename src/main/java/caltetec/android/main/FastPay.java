package caltetec.android.main;

/** Quick pay's settings, as the server's settings (r=124) give them; paying itself is not in this client. */
public class FastPay {

	/** "true" when payments queue up. */
	public static String buy_queues = "false";
}
