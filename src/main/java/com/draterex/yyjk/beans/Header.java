package com.draterex.yyjk.beans;

/**
 * 返回报文的头部（"head"/"result" 部分，fastjson解析）；调用方只取对象本身，不读字段。
 */
public class Header {

}
