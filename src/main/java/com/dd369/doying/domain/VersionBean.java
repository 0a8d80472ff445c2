/*
 * Extends BaseModel with STATE, a version code and a version name, all as strings.
 */
package com.dd369.doying.domain;

public class VersionBean extends BaseModel {
    public String STATE;
    public String VERSIONCODE;//1,版本code
    public String VERSIONNAME;//版本名字
}
