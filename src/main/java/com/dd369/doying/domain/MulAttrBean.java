/*
 * Serializable attribute option with an id, a name, a price and ATTR_ID; PRICE is text, so it must
 * be parsed before arithmetic.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class MulAttrBean implements Serializable {
	public String ID;//属性id
	public String NAME;//属性名
	public String PRICE;//属性价格
	public String ATTR_ID;// 产品id=属性id
	private static final long serialVersionUID = 1L;
}
