// Stand-in for AMap's RegeocodeAddress (com.amap.api:search): the place at a point.
package com.amap.api.services.geocoder;

/**
 * Keeps four fields only; the real address also gives township, roads and POIs.
 */
public class RegeocodeAddress {
    final String formatAddress, province, city, district;

    RegeocodeAddress(String formatAddress, String province, String city, String district) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
