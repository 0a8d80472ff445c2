package com.dd369.doying.utils;

import java.math.BigDecimal;

/** Exact decimal arithmetic for amounts held as text. */
public class Arith {
	/** The exact sum of two decimal numbers given as text. */
	public static double add(String v1, String v2) {
		return new BigDecimal(v1).add(new BigDecimal(v2)).doubleValue();
	}
}
