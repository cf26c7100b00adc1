/*
 * Shows the family medicine-kit entries stored locally through DataIUDS. All rows are loaded once
 * at creation into a FamilyKitAdapter. The add button and a row tap both open
 * FamilyKitAddActivity; a tap also passes a ten-field string array describing the chosen entry. A
 * long press asks for confirmation, deletes the entry by id and relaunches this activity, so the
 * list is rebuilt from the database.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FamilyKit;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.service.adapter.FamilyKitAdapter;
import com.draterex.yyjk.ui.R;

import java.util.List;

public class FamilyKitActivity extends SuperActivity {

	private Button    back_btn   = null;
	private Button    add_btn    = null;
	private ListView  mListView  = null;
	private FamilyKitAdapter FKAdapter = null;
	
	/**
	 * Created in initCompant because it needs the activity as its context.
	 */
	private DataIUDS dataIUDS = null;
	private BaseMethods mBaseMethods = new BaseMethods();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_kit_view);
		initCompant();
		setInitData();
		responseClick();
	}
	
	private void initCompant(){
		dataIUDS = new DataIUDS(this);
		back_btn = (Button)findViewById(R.id.family_kit_back_btn);
		add_btn = (Button)findViewById(R.id.family_kit__add_button);
		mListView = (ListView)findViewById(R.id.family_kit_listview);
	}
	
	private void setInitData(){
		Log.d("list", "list..........");
		// Read once in onCreate, so the list shows the database as it was then; the delete path
		// refreshes by relaunching the screen.
		List<FamilyKit> list = dataIUDS.getAllFamilyKit();
		Log.d("list", list.toString());
		
		FKAdapter = new FamilyKitAdapter(this,list);
		mListView.setAdapter(FKAdapter);
	}
	
	private void responseClick(){
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FamilyKitActivity.this.finish();
			}
		});
		
		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
			mBaseMethods.setIntentTo(FamilyKitActivity.this, FamilyKitAddActivity.class, true,FamilyKitActivity.this);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item at a position is cast to Integer and used as the kit's
				// database id.
				int mId = (Integer)FKAdapter.getItem(position);
				FamilyKit fk = dataIUDS.getFamilyKitById(mId);
				// Order: id, name, start date, end date, quantity, quantity unit, store, factory,
				// demo, use. Numeric fields become text with +"", so a quantity of 3 becomes "3".
				String[] p = new String[10];
				p[0] = fk.getId()+"";		
				p[1] = fk.getName();
				p[2] = fk.getStartDate();
				p[3] = fk.getEndDate();
				p[4] = fk.getNum() +"";
				p[5] = fk.getNumDw();
				p[6] = fk.getStore();
				p[7] = fk.getFactroy();
				p[8] = fk.getDemo();
				p[9] = fk.getUse() +"";
				
				mBaseMethods.setIntentTo(FamilyKitActivity.this, FamilyKitAddActivity.class, true,FamilyKitActivity.this,p);
				
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int mid = (Integer)FKAdapter.getItem(position);
				showDelDialog(mid);
				// Returning true consumes the long press, so the plain item click does not also
				// open the edit screen.
				return true;
			}
		});
		
	}
	
	private void showDelDialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FamilyKitActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定要删除吗？");  
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Delete, dismiss, then relaunch this screen through setIntentTo so the rebuilt
				// list no longer holds the entry; the toast follows.
				dataIUDS.deleteFamilyKitById(id);
				dialog.dismiss();
				mBaseMethods.setIntentTo(FamilyKitActivity.this, FamilyKitActivity.class, true,FamilyKitActivity.this);
				Toast.makeText(FamilyKitActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key; the activity finishes and super still receives the event.
		if (4 == keyCode) {        
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
