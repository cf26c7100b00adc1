/*
 * Declares a screen that subclasses SuperActivity with no members of its own.
 */
package com.draterex.yyjk.service.ui;

public class FindPwdActivity extends SuperActivity {
}
