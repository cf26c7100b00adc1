/*
 * Adds no screen logic of its own beyond SuperActivity; it hosts two Serializable holders so that
 * id–name pairs can travel in a Bundle.
 */
package com.draterex.yyjk.service.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择列表页。SelectorItemAdapter 用它的 StringPairDatas 显示编号和名称对。
 */
public class SelectorListViewActivity extends SuperActivity {

	/**
	 * 一项编号和名称
	 */
	public static class StringPairData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;

		public StringPairData(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 一组编号和名称
	 */
	public static class StringPairDatas implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * getDatas hands out this list itself, so callers fill it in place; it starts empty and is
		 * never null.
		 */
		private List<StringPairData> datas = new ArrayList<StringPairData>();

		public List<StringPairData> getDatas() {
			return datas;
		}
	}
}
