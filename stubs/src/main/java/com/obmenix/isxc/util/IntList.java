// Stand-in for the client library's IntList: a growable list of primitive ints.
package com.obmenix.isxc.util;

import java.io.Serializable;
import java.util.Arrays;

public class IntList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int[] values = new int[8];
	private int size;

	public IntList() {
	}

	public void add(int value) {
		if (size == values.length) {
			values = Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
	}

	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
		}
		return values[index];
	}

	public int size() {
		return size;
	}
}
