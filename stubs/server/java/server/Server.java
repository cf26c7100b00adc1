/*
 * Server replacement (stand-in for the app's backend, which can't be had): a small working server
 * on the JDK's HttpServer. It keeps users, sessions and the data the app lists in memory, seeded
 * from data.json, and computes every answer from that state and the request. Requests are routed
 * by endpoint name (the last path segment, e.g. "cellindex.gl", with or without a prefix such as
 * "health/") and "op". Text replies and form bodies are GBK, as the app expects.
 *
 * Start: java server.Server <port>  (see README). Tests start it in-process with start(0).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {
	/** A route's work: the reply for one request. */
	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer http;
	public Store store;

	public Server() {
		store = new Store();
		CoreApi.register(this);
		AccountApi.register(this);
		BookingApi.register(this);
		ConsultApi.register(this);
		HealthApi.register(this);
		RecordsApi.register(this);
	}

	/** Registers a route; op null answers every op of the endpoint that has no route of its own. */
	public void route(String endpoint, String op, Handler handler) {
		routes.put(endpoint + " " + (op == null ? "*" : op), handler);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Server server = new Server().start(port);
		System.out.println("server replacement on http://127.0.0.1:" + server.port() + "/");
	}

	public Server start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Seeds the state again from data.json: users, sessions and everything stored are forgotten. */
	public synchronized void reset() {
		store = new Store();
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				body.write(buf, 0, n);
			}
			Req req = new Req(ex, body.toByteArray(), store);
			Handler h = routes.get(req.endpoint + " " + req.op);
			if (h == null) {
				h = routes.get(req.endpoint + " *");
			}
			if (h == null) {
				reply = Reply.status(404, "no route " + req.endpoint + " op=" + req.op);
			} else {
				synchronized (this) {
					reply = h.handle(req);
				}
			}
			if (req.newSession != null) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + req.newSession + "; Path=/");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		ex.getResponseHeaders().add("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}
}
