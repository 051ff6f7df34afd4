// Stand-in for the Baidu Map SDK's SearchResult (base of search results, with the error codes).
package com.baidu.mapapi.search.core;

public abstract class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY,
        ST_EN_TOO_NEAR, KEY_ERROR, PERMISSION_UNFINISHED, NETWORK_TIME_OUT, NETWORK_ERROR, POIINDOOR_BID_ERROR,
        POIINDOOR_FLOOR_ERROR, POIINDOOR_SERVER_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
