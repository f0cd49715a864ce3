// Stand-in for the Baidu location SDK, not served by any registry: a fix. Coordinates are
// Android's (WGS84), not converted to Baidu's bd09ll.
package com.baidu.location;

public class BDLocation {

    /** locType of a GPS fix, a network fix and no fix, as the Baidu SDK numbers them */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCriteriaException = 62;

    double latitude;
    double longitude;
    String city;
    String district;
    String address;
    int locType = TypeCriteriaException;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return address;
    }

    public int getLocType() {
        return locType;
    }
}
