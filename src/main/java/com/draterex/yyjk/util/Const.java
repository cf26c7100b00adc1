/*
 * Holds shared numeric constants; MB is 1,048,576, and the three base ids are non-final statics
 * any code can change.
 */
package com.draterex.yyjk.util;

public class Const {

    public static final int CACHE_SIZE = 10;

    public static final int MB = 1024 * 1024;

    public static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

    public static int BASE_CITY_TOWN_TYPE = 1;
    
    public static int BASE_PROVINCE_ID = 16;
    
    public static int BASE_CITY_ID = 155;
    
}
