/* Server replacement: one reply (status, content type, bytes). Text is sent GBK-encoded. */
package server;

import com.google.gson.Gson;

import java.nio.charset.Charset;

public class Reply {
	static final Charset GBK = Charset.forName("GBK");
	private static final Gson GSON = new Gson();
	final int status;
	final String contentType;
	final byte[] body;

	Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply text(String text) {
		return new Reply(200, "text/plain; charset=GBK", text.getBytes(GBK));
	}

	/** The object (bean map, list, ...) as JSON text. */
	public static Reply json(Object value) {
		return text(GSON.toJson(value));
	}

	public static Reply html(String title, String bodyHtml) {
		String page = "<html><head><meta charset=\"GBK\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + bodyHtml + "</body></html>";
		return new Reply(200, "text/html; charset=GBK", page.getBytes(GBK));
	}

	public static Reply image(byte[] png) {
		return new Reply(200, "image/png", png);
	}

	public static Reply status(int status, String text) {
		return new Reply(status, "text/plain; charset=GBK", text.getBytes(GBK));
	}
}
