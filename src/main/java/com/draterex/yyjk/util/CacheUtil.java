/*
 * Declares a public class that has no fields or methods.
 */
package com.draterex.yyjk.util;

public class CacheUtil {
}
