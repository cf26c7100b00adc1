package com.draterex.yyjk.beans;

/**
 * 医院科室列表项
 */
public class GetDepartment extends GetBean {
}
