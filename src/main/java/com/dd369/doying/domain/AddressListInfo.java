/*
 * Wraps a root list of AddressInfo, empty on construction, together with the MESSAGE and STATE
 * strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String MESSAGE;
    public String STATE;
    public ArrayList<AddressInfo> root = new ArrayList<AddressInfo>();
}
