package com.draterex.yyjk.beans;

/**
 * 导医部位(疾病库 body 表的一行)
 */
public class GuideBody extends GetBean {
}
