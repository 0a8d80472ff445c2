/*
 * Serializable pair of a picture URL and an ADS_HTML string.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class PinPaiInfo implements Serializable{
	public String PIC_URL;// 图片
	public String ADS_HTML;
	private static final long serialVersionUID = 1L;
}
