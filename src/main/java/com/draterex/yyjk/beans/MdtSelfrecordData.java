/*
 * Adds no fields of its own, only the serialVersionUID below.
 */
package com.draterex.yyjk.beans;

/**
 * 随图片一起上传的病历记录数据（Gson转JSON），字段同 MdtSelfrecord。
 */
public class MdtSelfrecordData extends MdtSelfrecord {

	private static final long serialVersionUID = 1L;

}
