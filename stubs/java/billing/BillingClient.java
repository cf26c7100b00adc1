/* Stand-in for the outside billing service (the carrier's billing / an online payment service),
 * which is not available here: only what SelectPayMethodsActivity calls. It always answers unpaid.
 * An order becomes paid only through the server replacement, by a test's own in-process call. */
package billing;

public class BillingClient {

	public static final int UNPAID = 0;
	public static final int PAID = 1;

	/** Asks the billing service to pay an order; the answer here is always UNPAID. */
	public static int pay(String orderId, String channel, double amount) {
		return UNPAID;
	}
}
