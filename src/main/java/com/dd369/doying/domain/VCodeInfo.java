/*
 * Holds STATE, VERSIONCODE and VERSIONNAME as strings, so the version code is text rather than an
 * int.
 */
package com.dd369.doying.domain;

public class VCodeInfo {
	public String STATE;
    public String VERSIONCODE;
    public String VERSIONNAME;
}
