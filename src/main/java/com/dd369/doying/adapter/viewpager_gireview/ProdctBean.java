package com.dd369.doying.adapter.viewpager_gireview;

/**
 * One industry icon of the home page: its name and image URL.
 */
public class ProdctBean {
    public String name;
    public String img;

    public ProdctBean(String name, String img) {
        this.name = name;
        this.img = img;
    }

    @Override
    public String toString() {
        return "ProdctBean{name=" + name + ", img=" + img + "}";
    }
}
