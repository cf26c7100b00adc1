/*
 * Holds three strings for one update file: a sequence value, a path and a description. The no-arg
 * constructor leaves all three null; the other constructor sets them in parameter order.
 */
package com.draterex.yyjk.beans;

public class UpdateVersionServlet {
	
	/**
	 * These fields have package access, so classes in this package can change them without the
	 * setters.
	 */
	String updateFileSeq ;
	String updateFilePath;
	String updateFileDesc;
	
	public UpdateVersionServlet() {}
	
	public UpdateVersionServlet(String updateFileSeq , String updateFilePath, String updateFileDesc){
		this.updateFileSeq = updateFileSeq;
		this.updateFilePath = updateFilePath;
		this.updateFileDesc = updateFileDesc;
	}
	
	public String getUpdateFileSeq() {
		return updateFileSeq;
	}

	public void setUpdateFileSeq(String updateFileSeq) {
		this.updateFileSeq = updateFileSeq;
	}

	public String getUpdateFilePath() {
		return updateFilePath;
	}

	public void setUpdateFilePath(String updateFilePath) {
		this.updateFilePath = updateFilePath;
	}

	public String getUpdateFileDesc() {
		return updateFileDesc;
	}

	public void setUpdateFileDesc(String updateFileDesc) {
		this.updateFileDesc = updateFileDesc;
	}

}
