// Stand-in for the appliance library's HttpHints: the form parameters of one request to the server.
package com.netbotz.net.url;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpHints {

	private final List<String[]> parameters = new ArrayList<String[]>();

	/** Adds a parameter; the same name may be added several times. */
	public void addParameter(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	public void addParameter(String name, int value) {
		addParameter(name, String.valueOf(value));
	}

	/** The parameters as an application/x-www-form-urlencoded body (UTF-8), in the order added. */
	public String toFormData() {
		StringBuilder sb = new StringBuilder();
		for (String[] p : parameters) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], StandardCharsets.UTF_8)).append('=');
			if (p[1] != null) {
				sb.append(URLEncoder.encode(p[1], StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}
}
