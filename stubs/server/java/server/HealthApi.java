/* Server replacement: the health area's calls. */
package server;

public class HealthApi {
	static void register(final Server s) {
	}
}
