// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation;

/**
 * A plain class whose values are fixed by its constructor, save the placement, which stays null
 * until set; the real SDK's MaxAd is an interface the SDK implements.
 */
public class MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final String revenuePrecision;
    private final String networkName;
    private String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, double revenue, String revenuePrecision, String networkName) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
        this.networkName = networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
