/*
 * Maps a return visit onto DocMsgListAdapter's row: doctor name, the ets time, the question, and a
 * reply status derived from ts.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.view.View;

import com.draterex.yyjk.beans.DocVisitBean;

import java.util.List;

/**
 * 复诊回访列表：医生、回访时间、回访问题，以及是否已回复（回复时间 ts 为空即未回复）。
 */
public class DocVisitAdapter extends DocMsgListAdapter<DocVisitBean> {

	public DocVisitAdapter(Activity context, List<DocVisitBean> list) {
		super(context, list);
	}

	@Override
	protected void show(ViewHolder mViewHolder, DocVisitBean bean) {
		mViewHolder.name.setText(bean.getExpert() + " 医生");
		mViewHolder.time.setText(bean.getEts());
		mViewHolder.text.setText(bean.getProblem());
		mViewHolder.state.setVisibility(View.VISIBLE);
		// Both null and "" mean no reply yet; any other ts value, even whitespace, counts as
		// replied.
		mViewHolder.state.setText(bean.getTs() == null || "".equals(bean.getTs()) ? "未回复" : "已回复");
	}
}
