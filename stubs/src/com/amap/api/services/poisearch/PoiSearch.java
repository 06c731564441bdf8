// Replacement for the AMap POI search (com.amap.api.services.poisearch), written for this project: the map service's search, done over a small place list shipped in stubs/.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * searchPOIAsyn() searches the place list (the tab-separated file named by the system property
 * amap.places, default stubs/places.tsv relative to the working directory) for places whose name
 * contains the keyword (ignoring case; an empty keyword matches every place). With a bound, only
 * places within its radius (metres, haversine) are kept, nearest first, each with its distance;
 * without one, places in the query's city (city code or name, if given) are kept in file order,
 * distance -1. The hits are paged by the query's page size (default 20) and 1-based page number,
 * and the page is answered with onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS), posted on
 * the main thread; a page past the end is empty.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        /**
         * The search stores this but never reads it, so a category narrows nothing here, unlike
         * the AMap service, which filters by it.
         */
        private final String ctgr;
        private final String city;
        /**
         * The search stores this but never reads it, so found items carry no sub-places here.
         */
        private boolean requireSubPois;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void requireSubPois(boolean require) {
            requireSubPois = require;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final String TAG = "PoiSearch";

    private final Context context;
    private final Query query;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search, including a first read of the place file, runs on the calling thread, and
        // only the answer is posted. The AMap SDK instead searches over the network off the
        // caller's thread.
        final PoiResult result = new PoiResult(search());
        main.post(new Runnable() {
            @Override
            public void run() {
                OnPoiSearchListener l = listener;
                if (l != null) {
                    // The code is success even when the place file could not be read, unlike the
                    // AMap SDK, which reports a failed search with an error code.
                    l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        String keyword = query.query == null ? "" : query.query.trim().toLowerCase(Locale.ROOT);
        final List<PoiItem> hits = new ArrayList<>();
        for (Place p : places()) {
            if (!p.name.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            int distance = -1;
            if (bound != null && bound.center != null) {
                double d = haversine(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lng);
                if (d > bound.radius) continue;
                distance = (int) Math.round(d);
            } else if (query.city != null && !query.city.trim().isEmpty()) {
                String c = query.city.trim();
                if (!c.equals(p.cityCode) && !c.equals(p.city)) continue;
            }
            hits.add(new PoiItem(p.name, p.address, p.district, distance));
        }
        if (bound != null) {
            Collections.sort(hits, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int page = Math.max(1, query.pageNum);
        long from = (long) (page - 1) * size;
        ArrayList<PoiItem> out = new ArrayList<>();
        for (long i = from; i < hits.size() && i < from + size; i++) {
            out.add(hits.get((int) i));
        }
        return out;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static final class Place {
        final String name;
        final double lat;
        final double lng;
        final String city;
        final String cityCode;
        final String district;
        final String address;

        Place(String[] f) {
            name = f[0].trim();
            lat = Double.parseDouble(f[1].trim());
            lng = Double.parseDouble(f[2].trim());
            city = f[3].trim();
            cityCode = f[4].trim();
            district = f[5].trim();
            address = f[6].trim();
        }
    }

    private static String loadedPath;
    private static List<Place> loaded;

    private static synchronized List<Place> places() {
        String path = System.getProperty("amap.places", "stubs/places.tsv");
        if (loaded != null && path.equals(loadedPath)) {
            return loaded;
        }
        List<Place> list = new ArrayList<>();
        File file = new File(path);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t", -1);
                if (f.length < 7) {
                    Log.w(TAG, "skipping place line: " + line);
                    continue;
                }
                try {
                    list.add(new Place(f));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "skipping place line: " + line);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no place list at " + file.getAbsolutePath() + ": every search finds nothing", e);
            return list;
        }
        loadedPath = path;
        loaded = Collections.unmodifiableList(list);
        return loaded;
    }
}
