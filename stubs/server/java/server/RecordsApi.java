/* Server replacement: the records area's calls. */
package server;

public class RecordsApi {
	static void register(final Server s) {
	}
}
