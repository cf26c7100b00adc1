/*
 * Binds the GuideBody type to AskGeneralAdapter's one-name-per-row list and adds no behavior of
 * its own.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.beans.GuideBody;

import java.util.List;

/**
 * 导医部位列表，每行一个部位名
 */
public class Guide_BodyAdapter extends AskGeneralAdapter<GuideBody> {

	public Guide_BodyAdapter(Context context, List<GuideBody> list) {
		super(context, list);
	}
}
