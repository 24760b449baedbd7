// Stand-in for the variable library's DeviceVersion: a dotted numeric firmware version such as "6.0.6".
package com.obmenix.varlib.model.devices;

import java.io.Serializable;

public class DeviceVersion implements Comparable<DeviceVersion>, Serializable {

	private static final long serialVersionUID = 1L;

	private final int[] parts;

	/**
	 * @throws IllegalArgumentException if the text is null or not dot-separated non-negative numbers
	 */
	public DeviceVersion(String text) {
		if (text == null || text.trim().isEmpty()) {
			throw new IllegalArgumentException("No version");
		}
		String[] p = text.trim().split("\\.", -1);
		parts = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			if (p[i].isEmpty() || !p[i].chars().allMatch(Character::isDigit)) {
				throw new IllegalArgumentException("Invalid version: " + text);
			}
			try {
				parts[i] = Integer.parseInt(p[i]);
			}
			catch (NumberFormatException e) {
				throw new IllegalArgumentException("Invalid version: " + text, e);
			}
		}
	}

	/** Compares part by part; missing trailing parts count as 0. */
	@Override
	public int compareTo(DeviceVersion other) {
		int n = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < n; i++) {
			int a = i < parts.length ? parts[i] : 0;
			int b = i < other.parts.length ? other.parts[i] : 0;
			if (a != b) {
				return a < b ? -1 : 1;
			}
		}
		return 0;
	}

	/** True if min <= this <= max (both bounds inclusive). */
	public boolean inRange(DeviceVersion min, DeviceVersion max) {
		return compareTo(min) >= 0 && compareTo(max) <= 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceVersion && compareTo((DeviceVersion) o) == 0;
	}

	@Override
	public int hashCode() {
		int n = parts.length;
		while (n > 0 && parts[n - 1] == 0) {
			n--;
		}
		return java.util.Arrays.hashCode(java.util.Arrays.copyOf(parts, n));
	}
}
