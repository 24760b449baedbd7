// Stand-in for the appliance library's AbstractServerRequester: posts form parameters to the server over HTTP.
package com.netbotz.request;

import com.netbotz.net.url.HttpError;
import com.netbotz.net.url.HttpHints;
import com.netbotz.net.url.HttpResult;
import com.netbotz.nls.UnresolvedMemo;
import com.obmenix.isxc.util.Host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

public abstract class AbstractServerRequester implements NBCRequester {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 120000;

	private final Host host;
	private final String path;
	private boolean success;
	private int urlReturnCode = -1;
	private HttpError httpError;

	protected AbstractServerRequester(Host host, String path) {
		this.host = host;
		this.path = path;
	}

	public Host getHost() {
		return host;
	}

	/** Sends the request and waits for the reply; afterwards isSuccess, getURLReturnCode and getHttpError tell how it went. */
	public void run() {
		success = false;
		urlReturnCode = -1;
		httpError = null;
		HttpURLConnection con = null;
		try {
			byte[] body = decorateHttpHints(new HttpHints()).toFormData().getBytes(StandardCharsets.UTF_8);
			URI uri = new URI("http", null, host.getAddress(), host.getPort(), path, null, null);
			con = (HttpURLConnection) uri.toURL().openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			con.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}
			urlReturnCode = con.getResponseCode();
			if (urlReturnCode == HttpURLConnection.HTTP_OK) {
				try (InputStream in = con.getInputStream()) {
					handleHttpResult(new HttpResult(in));
				}
				success = true;
			} else {
				httpError = new HttpError(new UnresolvedMemo(readText(con.getErrorStream())));
			}
		} catch (IOException | URISyntaxException e) {
			httpError = new HttpError(new UnresolvedMemo(String.valueOf(e)));
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** Adds this request's parameters; returns the object it is given. */
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		return hints;
	}

	/** Reads the body of a reply with status 200. */
	protected abstract void handleHttpResult(HttpResult result) throws IOException;

	public boolean isSuccess() {
		return success;
	}

	/** The HTTP status of the last reply, -1 when none came. */
	public int getURLReturnCode() {
		return urlReturnCode;
	}

	/** Why the last run failed, null after a success. */
	public HttpError getHttpError() {
		return httpError;
	}
}
