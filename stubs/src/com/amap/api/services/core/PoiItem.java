// Replacement for the AMap search SDK (com.amap.api.services), written for this project: one place found by the POI search replacement.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final String adName;
    private final int distance;

    /** Made by the POI search replacement; distance is in metres from the search centre, -1 without a bound. */
    public PoiItem(String title, String snippet, String adName, int distance) {
        this.title = title;
        this.snippet = snippet;
        this.adName = adName;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public int getDistance() {
        return distance;
    }
}
