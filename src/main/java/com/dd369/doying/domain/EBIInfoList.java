/*
 * Holds a response status and message, an LPQ_RECORD string, int total and page counts, and a root
 * list of EBJYInfo entries.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 打印出来的提示
 *
 */
public class EBIInfoList implements Serializable {

	/*	"RESULT":"SUCCESS",
	"MESSAGE":"获取到原始数据",
	"TOTALNUM":5,
	"TOTALPAGE":1,*/
	
	public String LPQ_RECORD;
	public String MESSAGE;
	public String STATE;
	public int TOTALNUM;
	public int TOTALPAGE;
	/**
	 * The list starts empty rather than null.
	 */
	public ArrayList<EBJYInfo> root = new ArrayList<EBJYInfo>();
	

}
