/*
 * Holds one city's rank, acronym, division string, name, location id, coordinates, pinyin, online
 * time and open flag, with an empty, a full and a name-and-pinyin constructor.
 */
package com.dd369.doying.domain;

public class City extends BaseModel {


    private static final long serialVersionUID = 1L;
		/*"ID":6,
        "RANK":1,
		"ACRONYM":"hs",
		"ON_LINE_TIME":1361776640000.0,
		"DIVISIONSTR":"010101001*",
		"NAME":"丹东",
		"ONLINE":false,
		"LOCATION_ID":"0116",
		"LNG":124.35,
		"LAT":40.1001,
		"PINYIN":"dd"*/

    public int id;

    public String rank;

    public String acronym;

    /**
     * The time is a long; the sample's 1361776640000.0 is a decimal value and must become an
     * integer before it fits here.
     */
    public long onlineTime;

    public String divisionStr;

    public String name;

    public String locationId;

    public double lng;

    public double lat;

    public String pinyin;

    public boolean isOpen;

    public City()
    {

    }

    public City(int id, String rank, String acronym, long onlineTime, String divisionStr,
                String name, String locationId, double lng, double lat, String pinyin,
                boolean isOpen)
    {

        this.id = id;
        this.rank = rank;
        this.acronym = acronym;
        this.onlineTime = onlineTime;
        this.divisionStr = divisionStr;
        this.name = name;
        this.locationId = locationId;
        this.lng = lng;
        this.lat = lat;
        this.pinyin = pinyin;
        this.isOpen = isOpen;
    }

    /**
     * Sets only the name and pinyin, so id and onlineTime stay 0, lng and lat stay 0.0, isOpen
     * stays false, and the other strings stay null.
     */
    public City(String name, String pinyin)
    {
        super();
        this.name = name;
        this.pinyin = pinyin;
    }
}
