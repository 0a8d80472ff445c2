/*
 * Holds a TEXT and VAL string pair behind private fields, with plain getters and setters.
 */
package com.dd369.doying.domain;

public class SendEBInfo{
	private String TEXT;
	private String VAL;

	public void setTEXT(String TEXT){
		this.TEXT = TEXT;
	}
	public String getTEXT(){
		return this.TEXT;
	}
	public void setVAL(String VAL){
		this.VAL = VAL;
	}
	public String getVAL(){
		return this.VAL;
	}
}
