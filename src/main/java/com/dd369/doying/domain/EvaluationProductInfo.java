/*
 * Holds a name and a nullable Boolean like; auto-unboxing a null like throws NullPointerException.
 */
package com.dd369.doying.domain;

public class EvaluationProductInfo {
	
	public String name;
	public Boolean like;
}
