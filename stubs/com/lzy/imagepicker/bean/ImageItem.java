// Stand-in for lzy imagepicker's ImageItem: one picked picture (a local file).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public String mimeType;
}
