package com.draterex.yyjk.service.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 功能说明：第一次运行时的引导页。点“立即体验”后记下 first_pref/IsFirstIn=false，进入首页。
 */
public class ViewPagerActivity extends SuperActivity {

	private int[] images = { R.drawable.message_news_img, R.drawable.make_order_img, R.drawable.message_news_img1 };
	private String[] texts = { "预约挂号，在家就能挂专家号", "名医在线，随时咨询医生", "用药、就诊提醒，健康随身带" };
	private ViewPager viewPager;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_pager);
		startButton = (Button) findViewById(R.id.guide_start);
		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				startButton.setVisibility(position == images.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		startButton.setVisibility(View.INVISIBLE);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
				editor.putBoolean("IsFirstIn", false);
				editor.commit();
				openActivity(IndexActivity.class);
				finish();
			}
		});
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout page = new LinearLayout(ViewPagerActivity.this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			ImageView image = new ImageView(ViewPagerActivity.this);
			image.setImageResource(images[position]);
			page.addView(image);
			TextView text = new TextView(ViewPagerActivity.this);
			text.setText(texts[position]);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(18);
			page.addView(text);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
