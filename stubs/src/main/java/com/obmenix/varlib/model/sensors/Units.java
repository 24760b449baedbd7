// Stand-in for the sensor library's Units: one table of units of measure for the same quantity, known by its uid.
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

public class Units implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	/** Symbol, scale and offset of each unit, in index order (from 1). */
	private final List<String> symbols = new ArrayList<String>();
	private final List<BigDecimal[]> fromFirst = new ArrayList<BigDecimal[]>();

	public Units() {
	}

	public Units(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Adds the next unit of the table (the first one added is index 1): a value v in the first unit is
	 * {@code v * scale + offset} in this one.
	 */
	public Units add(String symbol, String scale, String offset) {
		symbols.add(symbol);
		fromFirst.add(new BigDecimal[] { new BigDecimal(scale), new BigDecimal(offset) });
		return this;
	}

	/** The symbol of the unit at the index (from 1), or null when the table has no such unit. */
	public String getSymbol(int index) {
		return index >= 1 && index <= symbols.size() ? symbols.get(index - 1) : null;
	}

	/** A value in the unit at index {@code from} expressed in the unit at index {@code to}; both must exist. */
	public BigDecimal convert(BigDecimal value, int from, int to) {
		if (from == to) {
			return value;
		}
		BigDecimal[] f = fromFirst.get(from - 1);
		BigDecimal[] t = fromFirst.get(to - 1);
		BigDecimal first = value.subtract(f[1]).divide(f[0], MathContext.DECIMAL64);
		return first.multiply(t[0]).add(t[1]).stripTrailingZeros();
	}
}
