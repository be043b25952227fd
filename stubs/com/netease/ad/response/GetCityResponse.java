/* Stand-in for the NetEase ad SDK's location answer, which cannot be had here. */
package com.netease.ad.response;

/** The city and province the ad server places the device in. */
public class GetCityResponse extends AdResponse {
    private final String city;
    private final String province;

    public GetCityResponse(String city, String province) {
        super(2);
        this.city = city;
        this.province = province;
        iResult = 0;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
