/*
 * Three string fields; no serialVersionUID is declared, so Java derives one from the class shape.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class AlzfBean implements Serializable {
	public String MESSAGE;
	public String Orcder;
	public String STATE;

}
