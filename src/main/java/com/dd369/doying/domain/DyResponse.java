/*
 * A generic response holding a status and message, with a root of any type T that stays null until
 * set.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 没有业务字段的返回对象
 * {"STATE":"FAILED","MESSAGE":"此用户已注册"}
 */
public class DyResponse<T> implements Serializable {
	
	public String STATE;
	public String MESSAGE;
	public T root;
}
