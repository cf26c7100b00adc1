/*
 * Row view for one Person: it inflates families_list_view as its only child and fills it through
 * setWorkTitleLayout, which can be called again to refill or collapse the row. The name is always
 * set; the detail block is filled and shown only when the row is open.
 */
package com.draterex.yyjk.service.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterex.yyjk.beans.Person;
import com.draterex.yyjk.ui.R;

public class SelfLinearLayout extends LinearLayout {

	private LinearLayout mLinearLayout;
	private LayoutInflater mInflater;
	private LinearLayout layout;
    //姓名
	private TextView name;
	//年龄
	private TextView age;
	//性别
	private TextView gender;
	//证件类型
	private TextView idtype;
	//证件号
	private TextView idno;
	//状态
	private TextView state;
	//地址
	private TextView addr;

	public SelfLinearLayout(Context context, Person data, int pos,boolean isOpen) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root means layout_ attributes on the XML root are ignored.
		layout = (LinearLayout) mInflater.inflate(R.layout.families_list_view, null);
		mLinearLayout = (LinearLayout) layout.findViewById(R.id.family_layout);
		name = (TextView) layout.findViewById(R.id.families_name);
		age = (TextView) layout.findViewById(R.id.families_age);
		gender = (TextView) layout.findViewById(R.id.families_gender);
		idtype = (TextView) layout.findViewById(R.id.family_idtype);
		idno = (TextView) layout.findViewById(R.id.families_idno);
		state = (TextView) layout.findViewById(R.id.family_state);
		addr = (TextView) layout.findViewById(R.id.family_addr);
		this.addView(layout);

		setWorkTitleLayout(data, pos, isOpen);
	}

	/**
	 * 填充成员信息，并根据是否展开显示或隐藏详情部分
	 * 
	 * @param data
	 *            Person : 要显示的成员
	 * @param pos
	 *            int : 当前view在父容器中的位置
	 * @param isOpen
	 *            boolean : 是否展开详情
	 * 
	 */
	public void setWorkTitleLayout(Person data, int pos, boolean isOpen) {
		name.setText(data.getName());

		if (isOpen) {
			age.setText(data.getAge()+"岁");
			// A gender of 0 shows 女, and any other value shows 男.
			gender.setText(data.getGender()==0?"女":"男");
			idtype.setText(Person.idctypeName(data.getIdctype())+"号：");
			String idcNo = data.getIdno();
			//身份证脱敏
			idno.setText(idcNo.replace(idcNo.substring(2, idcNo.length()-4), "******"));
			state.setText(""+data.getState());
			addr.setText(data.getAddr());
			
		}
		// A closed row leaves the detail fields as they were, so they keep the previous person's
		// values until the row is opened again.
		mLinearLayout.setVisibility(isOpen ? VISIBLE : GONE);
	}

}
