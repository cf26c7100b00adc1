/*
 * Maps one consultation onto DocMsgListAdapter's row, with the title in the name column and the
 * doctor in the text column. The status column is only given text, so its visibility stays as the
 * layout defines it.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;

import com.draterex.yyjk.beans.Txtzixun;

import java.util.List;

/**
 * 医生回复历史：咨询标题、提问时间、所问医生，以及是否已回复（回复时间 ets 为空即未回复）。
 */
public class DocAnswerListAdapter extends DocMsgListAdapter<Txtzixun> {

	public DocAnswerListAdapter(Activity context, List<Txtzixun> list) {
		super(context, list);
	}

	@Override
	protected void show(ViewHolder mViewHolder, Txtzixun zx) {
		mViewHolder.name.setText(zx.getTitle());
		mViewHolder.time.setText(zx.getTs());
		mViewHolder.text.setText(zx.getExpert() + " 医生");
		mViewHolder.state.setText(zx.getEts() == null || "".equals(zx.getEts()) ? "等待回复" : "已回复");
	}
}
