/* Server replacement: the booking area's calls. */
package server;

public class BookingApi {
	static void register(final Server s) {
	}
}
