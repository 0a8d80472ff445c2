package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * Cart totals: an int item count, and dyb, price and edian as doubles that start at 0.0.
 */
public class CartALL implements Serializable {

	private static final long serialVersionUID = 1L;
	public int num;
	public double dyb;
	public double price;
	public double edian;

}
