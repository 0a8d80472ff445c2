/*
 * Holds a product id, count, price, total and market price in private fields with getters and
 * setters.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class CartInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String productid;
	private int count;
	private double price;
	private double totalebi;
	private double marketprice;
	
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public double getTotalebi() {
		return totalebi;
	}
	public void setTotalebi(double totalebi) {
		this.totalebi = totalebi;
	}
	public double getPrice() {
		return price;
	}
	/**
	 * Takes a float and widens it to double on store, so a value such as 0.1f reads back as about
	 * 0.10000000149; setMarketprice does the same.
	 */
	public void setPrice(float price) {
		this.price = price;
	}
	public double getMarketprice() {
		return marketprice;
	}
	public void setMarketprice(float marketprice) {
		this.marketprice = marketprice;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
