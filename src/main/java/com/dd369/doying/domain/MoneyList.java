/*
 * Response wrapper whose root is a raw ArrayList, so its elements come back untyped and each one
 * needs a cast when read.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MoneyList implements Serializable {
	public String STATE;
	public String MESSAGE;
	public ArrayList root = new ArrayList();
	private static final long serialVersionUID = 1L;

}
