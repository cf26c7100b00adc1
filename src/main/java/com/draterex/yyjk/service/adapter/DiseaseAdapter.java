/*
 * Shows disease names one per row through AskGeneralAdapter.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.beans.DiseaseBean;

import java.util.List;

/**
 * 疾病搜索结果，每行一个病名；翻页时 setList 把新一页接在后面
 */
public class DiseaseAdapter extends AskGeneralAdapter<DiseaseBean> {

	public DiseaseAdapter(Context context, List<DiseaseBean> list) {
		super(context, list);
	}

	/**
	 * 追加下一页
	 */
	public void setList(List<DiseaseBean> list) {
		// addAll changes the caller's original list in place, since BeanListAdapter keeps it
		// uncopied; a null page throws NullPointerException.
		this.mList.addAll(list);
	}

	/**
	 * 返回整个列表(不是单行)：SearchDiseaseActivity 取到后再按位置取出 DiseaseBean
	 */
	@Override
	public Object getItem(int position) {
		return mList;
	}
}
