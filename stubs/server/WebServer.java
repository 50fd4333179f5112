/*
 * Stand-in for the game's web server (the server is not rebuilt): a small HTTP server that the
 * game reaches as the JVM's HTTP proxy, so it sees the game's full URLs. getVersion.php answers a
 * JSON array of the version codes it was started with; putUsage.php keeps each report's loc and
 * numGirder and answers how many reports it holds; any other path is a 404.
 * From the command line: java server.WebServer <port, 0 for a free one> <versionCode>...
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServer {
	private final HttpServer mServer;
	private final int[] mVersionCodes;
	private final List<Map<String, String>> mReports = new ArrayList<Map<String, String>>();

	public WebServer(final int pPort, final int... pVersionCodes) throws IOException {
		this.mVersionCodes = pVersionCodes;
		this.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
		this.mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(final HttpExchange pExchange) throws IOException {
				WebServer.this.handle(pExchange);
			}
		});
		this.mServer.start();
	}

	public int getPort() {
		return this.mServer.getAddress().getPort();
	}

	/**
	 * Points the JVM's HTTP proxy at this server, so that the game's URLs, which name hosts that
	 * exist nowhere, reach it.
	 */
	public void useAsHttpProxy() {
		System.setProperty("http.proxyHost", this.mServer.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(this.getPort()));
	}

	public void stop() {
		this.mServer.stop(0);
	}

	/**
	 * Each report's form fields, in the order they came.
	 */
	public synchronized List<Map<String, String>> getReports() {
		return new ArrayList<Map<String, String>>(this.mReports);
	}

	private void handle(final HttpExchange pExchange) throws IOException {
		final String path = pExchange.getRequestURI().getPath();
		final String form = new String(readAll(pExchange.getRequestBody()), "UTF-8");
		int status = 200;
		final String body;
		if (path.endsWith("/getVersion.php")) {
			final StringBuilder versions = new StringBuilder("[");
			for (final int code : this.mVersionCodes)
				versions.append(versions.length() > 1 ? "," : "").append("{\"versionCode\":").append(code).append('}');
			body = versions.append(']').toString();
		} else if (path.endsWith("/putUsage.php")) {
			final Map<String, String> fields = new HashMap<String, String>();
			for (final String pair : form.split("&"))
				if (pair.contains("="))
					fields.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			final Map<String, String> report = new HashMap<String, String>();
			report.put("loc", fields.get("loc"));
			report.put("numGirder", fields.get("numGirder"));
			synchronized (this) {
				this.mReports.add(report);
				body = String.valueOf(this.mReports.size());
			}
		} else {
			status = 404;
			body = "Not found: " + path;
		}
		System.out.println("Web server stand-in: " + pExchange.getRequestMethod() + " " + pExchange.getRequestURI()
				+ " -> " + status + " " + body);
		final byte[] bytes = body.getBytes("UTF-8");
		pExchange.sendResponseHeaders(status, bytes.length);
		final OutputStream out = pExchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(final InputStream pIn) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		for (int read; (read = pIn.read(buffer)) >= 0;)
			out.write(buffer, 0, read);
		return out.toByteArray();
	}

	public static void main(final String[] pArgs) throws IOException {
		final int[] codes = new int[pArgs.length - 1];
		for (int i = 1; i < pArgs.length; i++)
			codes[i - 1] = Integer.parseInt(pArgs[i]);
		final WebServer server = new WebServer(Integer.parseInt(pArgs[0]), codes);
		System.out.println("Web server stand-in on port " + server.getPort());
	}
}
