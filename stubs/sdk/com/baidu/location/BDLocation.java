// Stand-in for the Baidu location SDK, not served by any registry: a fix. Coordinates are
// Android's (WGS84), not converted to Baidu's bd09ll.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    String city;
    String district;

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
}
