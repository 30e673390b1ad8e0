package caltetec.android.main;

/** Quick pay's settings, as the server's settings (r=124) give them; paying itself is not in this client. */
public class FastPay {

	/** "true" when payments queue up. */
	public static String buy_queues = "false";
	/** What a quick payment is to bring: the shortfall of money1, money2 and money3, and its kind (1 a skill). */
	public static int needpaymoney1, needpaymoney2, needpaymoney3, PAY_TYPE_NOW;
}
