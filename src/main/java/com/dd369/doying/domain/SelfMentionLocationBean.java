/*
 * Models a response with MESSAGE, STATE and a root list of RootBean entries, each holding
 * province, city, area, street, two address lines and an ID. All fields are private and reached
 * through getters and setters that store and return references unchanged.
 */
package com.dd369.doying.domain;

import java.util.List;

public class SelfMentionLocationBean {

	private String MESSAGE;
	private String STATE;
	/**
	 * Null until setRoot is called. getRoot returns the same list instance, so a caller that
	 * modifies that list changes this bean.
	 */
	private List<RootBean> root;

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String MESSAGE) {
		this.MESSAGE = MESSAGE;
	}

	public String getSTATE() {
		return STATE;
	}

	public void setSTATE(String STATE) {
		this.STATE = STATE;
	}

	public List<RootBean> getRoot() {
		return root;
	}

	public void setRoot(List<RootBean> root) {
		this.root = root;
	}

	/**
	 * It is static nested, so entries can be created without an outer instance.
	 */
	public static class RootBean {
		private String AREA;
		private String ADDRESS2;
		private String CITY;
		private String ADDRESS;
		private String PROVINCE;

		public String getAREA() {
			return AREA;
		}

		public void setAREA(String AREA) {
			this.AREA = AREA;
		}

		/**
		 * ID and STREET are declared after the AREA accessors, and this placement does not affect
		 * behaviour.
		 */
		private String ID;
		private String STREET;

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getADDRESS2() {
			return ADDRESS2;
		}

		public void setADDRESS2(String ADDRESS2) {
			this.ADDRESS2 = ADDRESS2;
		}

		public String getCITY() {
			return CITY;
		}

		public void setCITY(String CITY) {
			this.CITY = CITY;
		}

		public String getADDRESS() {
			return ADDRESS;
		}

		public void setADDRESS(String ADDRESS) {
			this.ADDRESS = ADDRESS;
		}

		public String getPROVINCE() {
			return PROVINCE;
		}

		public void setPROVINCE(String PROVINCE) {
			this.PROVINCE = PROVINCE;
		}

		public String getSTREET() {
			return STREET;
		}

		public void setSTREET(String STREET) {
			this.STREET = STREET;
		}
	}
}
