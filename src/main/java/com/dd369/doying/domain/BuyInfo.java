/*
 * Describes one selected item entry. The sample in the class shows an SELINFO array whose entries
 * carry ids, names, TYPE and TYPES markers, picture paths and several prices, all as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 选择的料信息。
 */
public class BuyInfo implements Serializable{

	private static final long serialVersionUID = 1L;//定义版本号ID
	//料ID
	public String ID;
	//料名字
	public String NAME;
	//单位
	public String TYPE;
	//g
	public String WEIGHT;


	/*
	"SELINFO":[{"ID":"28182","PRODUCT_ID":"113","PRODUCT_NAME":"接单","ADS_HTML":"dsffd","INTRO":"dfd","PID":"86","POSITION":"","POSITION_PARENT":"","HTMLPATH":"","PIC_URL":"/imgdata/supplydata/shandong/20150327_210_source.jpg","TYPE":"cj","WEIGHT":"","A_PRICE":"","REALPAY":"0.00","PV":"0","PRICE":"0.2600","PRODUCT_PIC":"/imgdata/supplydata/shandong/20150327_28_source.jpg","NAME":"","TYPES":"0","PRODUCT_PRICE":"2.8900","PRODUCT_MARKET_PRICE":"4.4500"}],"STATE":"SUCCESS", 化肥 22 101
	 *
	 */

	//进货、接单、商品 的标记。
	public String TYPES;

	//料的标记 
	public String PRODUCT_ID;
	//料的标记
	public String PRODUCT_NAME;
	//料如果有名字就是商品、接单
	public String ADS_HTML;
	//料如果有名字就是商品、接单
	public String INTRO;
	//料如果有名字就是商品、接单
	public String PID;
	//料如果有名字就是商品、接单
	public String POSITION;
	//料如果有名字就是商品、接单
	public String POSITION_PARENT;
	//料如果有名字就是商品、接单
	public String HTMLPATH;
	//料如果有名字就是商品、接单
	public String PIC_URL;
	//料如果有名字就是商品、接单
	public String A_PRICE;
	//料如果有名字就是商品、接单
	public String REALPAY;
	/**
	 * Prices and PV stay as text such as "0.2600" or "0", so they must be parsed before
	 * arithmetic; an empty string like the sample's A_PRICE fails number parsing.
	 */
	public String PV;
	public String PRICE;
	public String PRODUCT_PIC;
	public String PRODUCT_PRICE;
	public String PRODUCT_MARKET_PRICE;
	
}
