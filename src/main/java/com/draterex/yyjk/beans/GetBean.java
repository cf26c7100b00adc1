/*
 * Base list item with a string id and name; subclasses inherit Serializable, so they can be put
 * into Intent extras.
 */
package com.draterex.yyjk.beans;

import java.io.Serializable;

/**
 * 编号和名称列表项：城市、区县、常见病；医院、科室、专家、导医部位、疾病等列表项的共同部分
 */
public class GetBean implements Serializable {

	/**
	 * A fixed id keeps serialized items readable after compatible edits.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
