/*
 * Holds no collection, only MESSAGE, STATE and IMG strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class UnionList   implements Serializable {


	private static final long serialVersionUID = 1L;
	public String MESSAGE;//说明
	public String STATE;//如果是0说明已经理疑似 1不存在
    public String IMG;
}
