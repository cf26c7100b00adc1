package com.draterex.yyjk.beans;

/**
 * 注册请求参数，由 Request.register 转成JSON提交；调用方不读写字段。
 */
public class UserRegisterBean {

}
