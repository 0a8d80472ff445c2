/*
 * Describes one category with a name, id, path, count, product type and logo fields, built empty
 * or through a nine-argument constructor.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BsjTypes implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Copies the arguments in order; the sixth argument, mALL_LOGO, lands in SMALL_LOGO.
     * APP_LOGO_NEW and APP_LOGO_NAME have no parameter, so this constructor leaves them null.
     */
    public BsjTypes(String iND_NAME, String iND_ID,
                    String iND_PATH, String iND_DESC_NUM,
                    String pRODUCT_TYPE, String mALL_LOGO,
                    String lOGO,String app_logo,String app_small_logo)
    {

        IND_NAME = iND_NAME;
        IND_ID = iND_ID;
        IND_PATH = iND_PATH;
        IND_DESC_NUM = iND_DESC_NUM;
        PRODUCT_TYPE = pRODUCT_TYPE;
        SMALL_LOGO = mALL_LOGO;
        LOGO = lOGO;
        APP_LOGO=app_logo;
        APP_SMALL_LOGO=app_small_logo;
    }
    
    /**
     * Leaves every field null, so each value must be assigned afterwards.
     */
    public BsjTypes()
    {
    	super();
    }

    public String IND_NAME;

    public String IND_ID;

    public String IND_PATH;

    public String IND_DESC_NUM;

    public String PRODUCT_TYPE;
    
    public String SMALL_LOGO;
    
    public String LOGO;
    public String APP_LOGO;
    public String APP_SMALL_LOGO;
    public String APP_LOGO_NEW;
    public String APP_LOGO_NAME;
    
}
