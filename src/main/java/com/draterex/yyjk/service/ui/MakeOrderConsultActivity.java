/*
 * An empty SuperActivity subclass adding no fields or methods.
 */
package com.draterex.yyjk.service.ui;

public class MakeOrderConsultActivity extends SuperActivity {

}
