package com.draterex.yyjk.beans;

/**
 * 获取短信验证码的请求参数，由 Request.getAurh 转成JSON提交；调用方不读写字段。
 */
public class AuthCodeBean {

}
