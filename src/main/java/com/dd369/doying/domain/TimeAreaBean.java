/*
 * Extends BaseModel with STATE, MESSAGE and MEALTIME string fields.
 */
package com.dd369.doying.domain;

public class TimeAreaBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String STATE;
    public String MESSAGE;
    public String MEALTIME;
}
