// Stand-in for the client library's IPAddress: a parsed IPv4 or IPv6 literal that sorts numerically.
package com.obmenix.isxc.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPAddress implements Comparable<IPAddress>, Serializable {

	private static final long serialVersionUID = 1L;

	/** 4 bytes for IPv4, 16 for IPv6. */
	private final byte[] bytes;

	/**
	 * Parses a dotted-quad IPv4 address or an IPv6 literal. Host names are not resolved.
	 *
	 * @throws IllegalArgumentException if the text is not an IP address literal
	 */
	public IPAddress(String text) {
		if (text == null) {
			throw new IllegalArgumentException("null address");
		}
		String s = text.trim();
		if (s.indexOf(':') >= 0) {
			bytes = parseV6(s);
		}
		else {
			bytes = parseV4(s);
		}
	}

	private static byte[] parseV4(String s) {
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException("Not an IPv4 address: " + s);
		}
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			String p = parts[i];
			if (p.isEmpty() || p.length() > 3 || !p.chars().allMatch(Character::isDigit)) {
				throw new IllegalArgumentException("Not an IPv4 address: " + s);
			}
			int v = Integer.parseInt(p);
			if (v > 255) {
				throw new IllegalArgumentException("Not an IPv4 address: " + s);
			}
			b[i] = (byte) v;
		}
		return b;
	}

	private static byte[] parseV6(String s) {
		String literal = s.startsWith("[") && s.endsWith("]") ? s.substring(1, s.length() - 1) : s;
		if (!literal.matches("[0-9A-Fa-f:.]+")) {
			throw new IllegalArgumentException("Not an IPv6 address: " + s);
		}
		try {
			// A literal containing ':' is parsed, never looked up.
			byte[] b = InetAddress.getByName(literal).getAddress();
			return b;
		}
		catch (UnknownHostException e) {
			throw new IllegalArgumentException("Not an IPv6 address: " + s, e);
		}
	}

	/**
	 * IPv4 addresses sort before IPv6 ones; within a family the order is numeric.
	 */
	@Override
	public int compareTo(IPAddress other) {
		if (bytes.length != other.bytes.length) {
			return bytes.length < other.bytes.length ? -1 : 1;
		}
		for (int i = 0; i < bytes.length; i++) {
			int a = bytes[i] & 0xff;
			int b = other.bytes[i] & 0xff;
			if (a != b) {
				return a < b ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IPAddress && compareTo((IPAddress) o) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(bytes);
	}
}
