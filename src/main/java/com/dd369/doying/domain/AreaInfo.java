/*
 * Area record with long ids and codes, a name, a slug and an int city.
 */
package com.dd369.doying.domain;

public class AreaInfo extends BaseModel {

    private static final long serialVersionUID = 1L;
    public long id;
    public long area;
    public String name;
    public String slug;
    public long type;
    public long district;
    public int city;

    /**
     * Leaves every number at 0 and both strings null.
     */
    public AreaInfo() {
        super();
    }

    /**
     * Assigns each argument to the field of the same name; the last argument is an int, unlike the
     * other numbers.
     */
    public AreaInfo(long id, long area, String name, String slug, long type, long district, int city) {
        super();
        this.id = id;
        this.area = area;
        this.name = name;
        this.slug = slug;
        this.type = type;
        this.district = district;
        this.city = city;
    }


}
