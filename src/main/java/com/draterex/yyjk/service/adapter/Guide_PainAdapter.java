/*
 * Binds GuidePain to AskGeneralAdapter, whose row shows each item's name; no behavior is added.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.beans.GuidePain;

import java.util.List;

/**
 * 部位下的疼痛列表，每行一个疼痛名
 */
public class Guide_PainAdapter extends AskGeneralAdapter<GuidePain> {

	public Guide_PainAdapter(Context context, List<GuidePain> list) {
		super(context, list);
	}
}
