/*
 * Holds one permission-name string constant, nested inside a permission class the way Android's
 * generated Manifest class is laid out.
 */
package com.draterex.yyjk.ui;

public final class Manifest {
    public static final class permission {
        /**
         * 用于访问GPS定位
         */
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
