/*
 * Describes one category entry: its name, id, path, description count and product type, and
 * several logo fields for small, large, app and new variants, all kept as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BsjFlInfo implements Serializable
{

    private static final long VersionUID = 1L;

    public String IND_NAME;

    public String IND_ID;

    public String IND_PATH;

    public String IND_DESC_NUM;

    public String PRODUCT_TYPE;
    
    public String SMALL_LOGO;
    
    public String LOGO;
    public String APP_LOGO;
    public String APP_SMALL_LOGO;
    public String APP_LOGO_NAME;
    public String APP_LOGO_NEW;
    
}
