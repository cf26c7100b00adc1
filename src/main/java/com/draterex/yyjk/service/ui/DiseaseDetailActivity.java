/*
 * Shows one disease from a DiseaseBean passed in the intent, with no network call. onCreate binds
 * the views, sets up the title bar, fills the text fields and wires the right title button. That
 * button adds or removes a CollectDB record under category "4", and flag tracks whether the record
 * exists so the matching icon is shown.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.beans.DiseaseBean;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.Tool;

import java.util.Date;

public class DiseaseDetailActivity extends SuperActivity {
	private TitleBarView titleBar;
	/* 操作控件 */
	private TextView name_tv = null;
	private TextView symptom_tv = null;
	private TextView desc_tv = null;
	private TextView cure_tv = null;
	private TextView prevent_tv = null;
	private TextView depts_tv = null;
	private TextView diagnose_tv = null;

	/* 收藏标志 */
	private boolean flag = false;

	/* 疾病名字 */
	private String diseaseName;

	/* 疾病ID */
	private String diseaseId;

	/* 数据库操作对象 */
	private CollectDB data = new CollectDB(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_detail_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	/**
	 * 控件初始化
	 */
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		name_tv = (TextView) findViewById(R.id.disease_detail_name);
		symptom_tv = (TextView) findViewById(R.id.disease_detail_symptom);
		desc_tv = (TextView) findViewById(R.id.disease_detail_description);
		cure_tv = (TextView) findViewById(R.id.disease_detail_cure);
		prevent_tv = (TextView) findViewById(R.id.disease_detail_prevent);
		depts_tv = (TextView) findViewById(R.id.disease_detail_depts);
		diagnose_tv = (TextView) findViewById(R.id.disease_detail_diagnose);
	}

	/**
	 * 自定义标题栏控件初始化
	 */
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		// The right button starts with the mycollect_btn drawable at size 24. setInitData replaces
		// it with collect_false when the disease is not collected.
		titleBar.setBtnRightSize(R.drawable.mycollect_btn, 24);
		titleBar.setTitleText(R.string.disease_info);
		// Only the back listener is set here; the right button gets its listener in responseClick,
		// which runs after setInitData.
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 设置初始数据
	 */
	private void setInitData() {
		// getExtras returns null when the intent has no extras, and the bean lookup below would
		// then throw.
		Bundle bundle = this.getIntent().getExtras();
		// The caller must put a DiseaseBean under "disease"; every text field is trimmed, and a
		// missing one is shown as empty.
		DiseaseBean dBean = (DiseaseBean) bundle.getSerializable("disease");
		// The ID is the CollectDB key and is kept as given. The name is trimmed, and that trimmed
		// text is both displayed and saved.
		diseaseId = dBean.getId();
		diseaseName = Tool.trim(dBean.getName());
		/* 根据疾病ID将是否收藏填充收藏按钮 */
		flag = data.get(diseaseId, "4");
		// Only the not-collected icon is set here; a collected disease keeps the mycollect_btn
		// drawable from initTitleView.
		if (flag != true) {
			titleBar.setBtnRightSize(R.drawable.collect_false, 24);
		}
		name_tv.setText(diseaseName);
		diagnose_tv.setText(Tool.trim(dBean.getDiagnose()));
		desc_tv.setText(Tool.trim(dBean.getDescription()));
		symptom_tv.setText(Tool.trim(dBean.getSymptom()));
		cure_tv.setText(Tool.trim(dBean.getCure()));
		prevent_tv.setText(Tool.trim(dBean.getPrevent()));
		depts_tv.setText(Tool.trim(dBean.getDepts()));

	}

	/**
	 * 操作控件的事件处理
	 */
	private void responseClick() {
		/* 收藏、取消收藏按钮 */
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag and the icon change only after the database call returns without throwing,
				// so they stay in step with the stored record.
				if (flag == false) {
					// The name comes from the intent bean, so it is available on the first click.
					// A blank name refuses the save.
					if (diseaseName != null && !diseaseName.equals("")) {
						try {
							Date date = new Date();
							// Diseases are saved under category "4" with an empty last argument,
							// where departments store a hospital name.
							data.save(diseaseId, diseaseName, "4", date, "");
							Toast.makeText(DiseaseDetailActivity.this, "收藏成功",
									Toast.LENGTH_SHORT).show();
							titleBar.setBtnRightSize(R.drawable.collect_true,
									24);
							flag = true;
						} catch (Exception e) {
							e.getStackTrace();
							Toast.makeText(DiseaseDetailActivity.this, "收藏失败",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(DiseaseDetailActivity.this, "收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				} else if (flag == true) {
					try {
						// Delete must use the same ID and category as get and save, or the stored
						// record and the icon drift apart.
						data.delect(diseaseId, "4");
						Toast.makeText(DiseaseDetailActivity.this, "取消收藏成功",
								Toast.LENGTH_SHORT).show();
						titleBar.setBtnRightSize(R.drawable.collect_false, 24);
						flag = false;
					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(DiseaseDetailActivity.this, "取消收藏失败",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back finishes the screen and still hands the key to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
