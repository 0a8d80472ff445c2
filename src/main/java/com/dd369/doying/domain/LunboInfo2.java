/*
 * Record of lowercase string fields; unlike LunboInfo it does not implement Serializable, so Java
 * serialization cannot write it.
 */
package com.dd369.doying.domain;

public class LunboInfo2{
	public String id;
	public String picsize;
	public String cover;
	public String in_date;
	public String name;
	public String filepath;
	public String homepage;
	public String pid;
	public String description;
	public String update_data;
	public String duoduo_id;

}
