/*
 * Static helpers convert between dp and px using the screen density, test input strings against
 * fixed regular expressions, and restyle the tabs of a TabWidget. Every check method builds its
 * pattern and hands it with the input to commonCheck, which requires the whole string to match.
 * changeTabTextStyle reuses dip2px to turn its dp sizes into pixels before applying them.
 */
package com.draterex.yyjk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.regex.Pattern;

public class SystemMethods {
	private static final int ww = 480;
	private static final int hh = 800;
	
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * @param pxValue
	 * @return
	 */
	public static int dip2px(Context context, int pxValue) {
		// The +0.5f before the int cast rounds to the nearest pixel instead of truncating: at
		// density 1.5, 15 dp gives 22.5 + 0.5, cast to 23 px.
		final float scaleing = context.getResources().getDisplayMetrics().density;
		
		return (int) (pxValue * scaleing + 0.5f);
	}
	/**
	 * 将px值转换为dip或dp值，保证尺寸大小不变
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, int pxValue) {
		final float scaling = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 23 px at density 1.5 gives 15.33 + 0.5, cast to 15
		// dp.
		return (int) (pxValue / scaling + 0.5f);
	}
	/**
	 * 根据正则表达式验证手机号码是否合法
	 * @param phoneNumber
	 * @return
	 */
	public static boolean checkMobilePhoneNumber(String phoneNumber){
		// A number passes if it matches either pattern, and both fix the length at 11 digits: a
		// three-digit prefix plus 8 digits, or 134 with a fourth digit of 0 to 8 plus 7 digits.
		String reg="^((13[5-9])|(147)|(15[0-2,7-9])|(18[2-3,7-8]))\\d{8}$";
		String reg1="^(134[0-8])\\d{7}$";
		return commonCheck(reg, phoneNumber) || commonCheck(reg1, phoneNumber) ;
	}
	/**
	 * 验证名称是否是正确
	 * @param realname
	 * @return
	 */
	public static boolean checkRealName(String realname){
		// Only two to five characters from the CJK range pass, so a space, a dot or a Latin letter
		// anywhere fails.
		String reg = "^[\u4E00-\u9FA5]{2,5}$";
		
		return commonCheck(reg, realname);
	}
	/**
	 * 验证身份证号码是否有效
	 * @param cardNum
	 * @return
	 */
	public static boolean checkCardNum(String cardNum){
		// Three shapes are accepted: 18 digits, 15 digits, or 17 digits followed by an uppercase
		// X; a lowercase x fails.
		String reg = "(\\d{18,18}|\\d{15,15}|\\d{17,17}X)";
		return commonCheck(reg, cardNum);
	}
	
	/**
	 * 验证儿童身份证号码是否有效	
	 * @param cardNum
	 * @return
	 */
	public static boolean checkChildCardNum(String cardNum){
		// Exactly one uppercase letter followed by nine digits, ten characters in all.
		String reg = "[A-Z][0-9]{9}";
		return commonCheck(reg, cardNum);
	}
	/**
	 * 验证传入的email地址是否有效
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email){
		// The local part may hold only letters, digits and underscore, and the domain exactly one
		// dot, so a dot before @ or a two-level domain does not match.
		String reg = "^[a-zA-Z0-9_]+@[a-zA-Z0-9]+\\.[a-zA-Z0-9]+$";
		
		return commonCheck(reg, email);
	}
	/**
	 * 编译正则表达式，并验证数据是否完全匹配
	 * 
	 * @param reg
	 * @param regNum
	 * @return
	 */
	private static boolean commonCheck(String reg, String regNum){
		// matches() demands the whole input fit the pattern, so patterns without ^ and $ are still
		// anchored; a null input throws from matcher.
		Pattern p = Pattern.compile(reg);
		return p.matcher(regNum).matches();
	}
	/**
	 * 改变TabHost上Tab的字体样式
	 * @param mContext 上下文环境
	 * @param mTabWidget
	 * @param width 标签的宽度,为0则宽度不改变
	 * @param height 标签的高度,为0则高度不改变
	 * @param textSize 字体大小,为0则不改变
	 * @param textColor 字体颜色,为0则不改变  
	 */
	@SuppressLint("ResourceAsColor")
	public static void changeTabTextStyle(Context mContext,TabWidget mTabWidget,int width,int height,int textSize,int textColor){
		
		// A size of 0 means leave it unchanged, so only nonzero sizes are converted from dp to px,
		// once, before the loop.
		if(width!=0){
			width = SystemMethods.dip2px(mContext, width);
		}
		if(height!=0){
			height = SystemMethods.dip2px(mContext, height);
		}
		
		int j = mTabWidget.getChildCount();
		for (int i = 0; i < j; i++) {
			if(width!=0){
				mTabWidget.getChildAt(i).getLayoutParams().width = width;
			}
			if(height!=0){
				mTabWidget.getChildAt(i).getLayoutParams().height = height;
			}
			// Each tab child must hold a TextView with id android.R.id.title; the cast and the
			// calls below depend on it.
			TextView tv = (TextView) mTabWidget.getChildAt(i)
					.findViewById(android.R.id.title);
			if(textSize!=0){
				// setTextSize(int) takes scaled sp units, unlike width and height, which were
				// converted to px.
				tv.setTextSize(textSize);	
			}
			if(textColor!=0){
				tv.setTextColor(textColor);					
			}
			// This runs after the plain color is set, so the selected tab ends up with the fixed
			// highlight color; with textColor 0 no color is touched on any tab.
			if(mTabWidget.getChildAt(i).isSelected() && textColor!=0){
				tv.setTextColor(Color.parseColor("#87CEFA"));//选中时字体色
			}
			
		}
	}
}
