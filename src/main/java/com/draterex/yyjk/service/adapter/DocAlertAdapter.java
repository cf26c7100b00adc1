/*
 * Fills DocMsgListAdapter's four-column row for a doctor alert and hides the status column, which
 * alerts do not use.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.view.View;

import com.draterex.yyjk.beans.DocAlertBean;

import java.util.List;

/**
 * 医生提醒列表：医生、时间和提醒内容。
 */
public class DocAlertAdapter extends DocMsgListAdapter<DocAlertBean> {

	public DocAlertAdapter(Activity context, List<DocAlertBean> list) {
		super(context, list);
	}

	@Override
	protected void show(ViewHolder mViewHolder, DocAlertBean bean) {
		// With a null expert the text reads "null 医生", since string concatenation prints null.
		mViewHolder.name.setText(bean.getExpert() + " 医生");
		mViewHolder.time.setText(bean.getTs());
		mViewHolder.text.setText(bean.getContent());
		mViewHolder.state.setVisibility(View.GONE);
	}
}
