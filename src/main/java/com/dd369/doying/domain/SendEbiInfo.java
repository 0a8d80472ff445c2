/*
 * Declares no fields, so instances carry no data beyond their type.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SendEbiInfo  implements Serializable {
    public SendEbiInfo() {
    }

	private static final long serialVersionUID = 1L;
}
