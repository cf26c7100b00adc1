package com.draterex.yyjk.beans;

/**
 * 部位下的疼痛症状(疾病库 pain 表的一行)。id 是它的问题组号，第一步为 id+"01"。
 */
public class GuidePain extends GetBean {
}
