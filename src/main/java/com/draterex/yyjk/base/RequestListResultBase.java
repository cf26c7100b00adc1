/*
 * Generic wrapper for a list reply: a result code string and a list of T, filled through setters.
 */
package com.draterex.yyjk.base;

import java.util.List;

/**
 * 列表查询结果：result "1" 有数据，"0" 无数据；data 为列表。
 */
public class RequestListResultBase<T> {

	private String result;
	private List<T> data;

	public void setResult(String result) {
		this.result = result;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

}
