package com.dd369.doying.activity;

/** One choice of a type spinner: the name shown and the value sent. */
public class ZxType {
    public String name;
    public String value;

    public ZxType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
