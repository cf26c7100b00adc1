/*
 * Lets the user narrow down a drug in three cascading steps (top category, subcategory, then
 * drug), each picked in HandDrugSelectActivity started for a result, or search for one by name.
 * The params array holds the id chosen at each level. onActivityResult fills one level and clears
 * the levels below it, and each click handler checks the level above before opening the next
 * picker. Once a drug is chosen, the look button opens its detail screen, and the title's right
 * button opens the store list.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class HandDrugShopActivity extends SuperActivity {
	//标题栏
	private TitleBarView titleBar;
	//组件
	private EditText mEditText;
	private ImageView seatch,look;
	private TextView big,small,name;
	private RelativeLayout bigRel,smallRel,nameRel;
	//通用方法
	private BaseMethods mBaseMethods = new BaseMethods();
	//数据
	private String[] backDatas;
	/**
	 * params[0] is the top category id, params[1] the subcategory id and params[2] the drug id;
	 * null means that level is not chosen yet.
	 */
	private String[] params=new String[3];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_shop_hander_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	//控件初始化
	private void initCompant() {
		titleBar=(TitleBarView)findViewById(R.id.title_bar);
		mEditText=(EditText)findViewById(R.id.seatch_text);
		seatch=(ImageView)findViewById(R.id.seatch_now);
		look=(ImageView)findViewById(R.id.check_look);
		big=(TextView)findViewById(R.id.drug_big);
		small=(TextView)findViewById(R.id.drug_small);
		name=(TextView)findViewById(R.id.drug_name);
		bigRel=(RelativeLayout)findViewById(R.id.drug_big_relative);
		smallRel=(RelativeLayout)findViewById(R.id.drug_small_relative);
		nameRel=(RelativeLayout)findViewById(R.id.drug_name_relative);
	}
	//标题栏初始化
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.common_drugs);
		titleBar.setBtnRight(R.drawable.nearby);
		titleBar.setBtnRightOnclickListener(OnBtnRightClick);
		// 设置按钮监听
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	//数据初始化
	private void setInitData() {
		
	}
	//选择结果回传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns null data, so the earlier choices and labels stay as they
		// were.
		if(data!=null){
			backDatas=data.getStringArrayExtra("back");
			// The switch uses the request code given to startActivityForResult, not the picker's
			// result code; backDatas[0] is the id and backDatas[1] the label.
			switch (requestCode) {
			// For example, picking top category "5" sets params to {"5", null, null} and resets
			// both lower labels to the prompt, so an old subcategory can't be combined with a new
			// category.
			case 0:
				big.setText(backDatas[1]);
				params[0]=backDatas[0];
				params[1]=null;
				params[2]=null;
				small.setText("请选择");
				name.setText("请选择");
				break;
			case 1:
				small.setText(backDatas[1]);
				params[1]=backDatas[0];
				params[2]=null;
				name.setText("请选择");
				break;
			case 2:
				name.setText(backDatas[1]);
				params[2]=backDatas[0];
				break;
			default:
				break;
			}
		}
	}
	//控件点击事件
	private void responseClick() {
		bigRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HandDrugShopActivity.this,HandDrugSelectActivity.class);
				String[] param={"0"};
				intent.putExtra("id", param);
				startActivityForResult(intent, 0);
			}
		});
		smallRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The subcategory picker needs the parent id and is sent {"1", params[0]}, for
				// example {"1", "5"}. Both the id and the label are checked before it opens.
				if(params[0]==null||big.getText().equals("请选择")){
					Toast.makeText(HandDrugShopActivity.this, "请先选择系统分类",
							Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(HandDrugShopActivity.this,HandDrugSelectActivity.class);
					String[] ps={"1",params[0]};
					intent.putExtra("id", ps);
					startActivityForResult(intent, 1);
				}
			}
		});
		nameRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The drug picker is sent the subcategory id as {"2", params[1]}, so it opens only
				// after a subcategory is chosen.
				if(params[1]==null||small.getText().equals("请选择")){
					Toast.makeText(HandDrugShopActivity.this, "请先选择药理分类",
							Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(HandDrugShopActivity.this,HandDrugSelectActivity.class);
					String[] ps={"2",params[1]};
					intent.putExtra("id", ps);
					startActivityForResult(intent, 2);
				}
			}
		});
		look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen receives the drug id as a one-element "id" array in a bundle.
				if(params[2]==null||name.getText().equals("请选择")){
					Toast.makeText(HandDrugShopActivity.this, "请选择药品名称",
							Toast.LENGTH_SHORT).show();
				}else{
					String[] param={params[2]};
					Bundle mBundle=new Bundle();
					mBundle.putStringArray("id", param);
					openActivity(HandDrugDetailsActivity.class, mBundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		seatch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search bypasses the cascade: mode "3" with the typed text goes straight to the
				// picker, and empty or whitespace-only text is rejected with a toast.
				String[] name={"3",mEditText.getText().toString()};
				if(!"".equals(name[1].trim())){
					mBaseMethods.setIntentTo(HandDrugShopActivity.this, HandDrugSelectActivity.class, false, HandDrugShopActivity.this, name);
				}else{
					Toast.makeText(HandDrugShopActivity.this, "请填入查询药品名称",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//标题左
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	// 标题右
	private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle mBundle = new Bundle();
			// The store list is opened with "drugid" set explicitly to null rather than to a
			// chosen drug.
			mBundle.putString("drugid", null);
			openActivity(HandDrugStoreListActivity.class, mBundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};
	// 返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
