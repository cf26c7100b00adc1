/*
 * Wraps a SharedPreferences instance to read and write login settings: user name, password, the
 * remember-password flag, the auto-login flag and the logged-in flag. Reads go straight to the
 * preferences, with false or the empty string as the default; each setter writes through one
 * shared Editor and commits at once, so the value is stored before the setter returns.
 */
package com.draterex.yyjk.base;

import android.content.SharedPreferences;

/**
 * 系统的设置类
 */
public class SystemSetting {
	private boolean isRememberPWD = false;
	private boolean autoLogin = false;
	private String userName;
	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	public SystemSetting(SharedPreferences sp) {
		this.sp = sp;
		// This single editor serves every setter, so the preferences passed in must not be null.
		edit = sp.edit();
	}
	/**
	 * 用来删除密码,无论是否记住密码都可以从配置里删除
	 */
	public void deletePW(){
		// Removing a key that was never written has no effect, so this is safe to call whether or
		// not a password was saved.
		edit.remove("password");
		edit.commit();
	}
	/**
	 * 获取是否记住密码状态
	 */
	public boolean getIsRememberPWD(){
		return sp.getBoolean("remember_pwd_state", false);
	}
	/**
	 * 设置是否记住密码
	 * @param isRememberPWD
	 */
	public void setRememberPWD(boolean isRememberPWD){
		edit.putBoolean("remember_pwd_state", isRememberPWD);
		edit.commit();
	}
	/**
	 * 获取用户名
	 */
	public String getUserName(){
		return sp.getString("username", "");
	}
	/**
	 * 设置用户名
	 */
	public void setUserName(String userName){
		edit.putString("username", userName);
		edit.commit();
	}
	/**
	 * 获取密码
	 */
	public String getPassWord(){
		return sp.getString("password", "");
	}
	/**
	 * 设置密码
	 * @param passWord
	 */
	public void setPassWord(String passWord){
		edit.putString("password", passWord);
		edit.commit();
	}
	/**
	 * 获取自动登录设置
	 */
	public boolean isAutoLogin(){
		return sp.getBoolean("auto_login", false);
	}
	
	
	/**
	 * 获取登录状态
	 */
	public boolean isLogin(){
		// Only setLogin and setNoLogin write this key; it reads false until setLogin has run.
		return sp.getBoolean("islogin", false);
	}
	/**
	 * 设置为登录状态
	 */
	public void setLogin(){
		edit.putBoolean("islogin", true);
		edit.commit();
	}
	/**
	 * 设置为未登录状态
	 */
	public void setNoLogin(){
		edit.putBoolean("islogin", false);
		edit.commit();
	}
	/**
	 * 设置自动登录状态
	 * @param autoLogin
	 */
	public void setAutoLogin(boolean autoLogin){
		edit.putBoolean("auto_login", autoLogin);
		edit.commit();
	}
	
}
