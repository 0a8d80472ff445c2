/*
 * Single-method callback whose event() runs whatever action the implementer supplies.
 */
package com.dd369.doying.interfaces;

public interface Onclick {

    void event();
}
