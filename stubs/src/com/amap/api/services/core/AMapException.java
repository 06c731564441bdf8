// Replacement for the AMap search SDK (com.amap.api.services), written for this project: the search result code the app compares with.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
