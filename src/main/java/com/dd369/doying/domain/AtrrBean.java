/*
 * Named attribute with ID and NAME and a VALUE list of MulAttrBean that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AtrrBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String ID;
    public String NAME;
    public ArrayList<MulAttrBean> VALUE = new ArrayList<MulAttrBean>();
}
