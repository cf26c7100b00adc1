/*
 * Collects the server endpoints, each built once at class load by appending a path and query to
 * IP, plus a few static values shared across screens. Because every URL is a static final string
 * computed from IP, the system property must be set before this class is first touched, and
 * changing it later has no effect. The last three fields are mutable statics that any code can
 * read and overwrite.
 */
package com.draterex.yyjk.service.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Server addresses and app-wide values. Every address derives from IP, which the system property
 * "yyjk.server" sets (e.g. http://127.0.0.1:8090/); unset, the default below stands.
 */
public class AppConstants {

	/**
	 * System.getProperty returns the default when the key is absent. The value is used as a prefix
	 * with no separator added, so it must end with a slash.
	 */
	public static final String IP = System.getProperty("yyjk.server", "http://127.0.0.1:8090/");
	/** 掌上医院、药店页面 */
	public static final String TESTIP = IP;

	/** 健康资讯、公告 */
	public static final String URL_JK_ZX = IP + "newsindex.gl";
	/** 健康文章列表 lm=1新闻 2课堂 3贴士 */
	public static final String URL_JK_XW = IP + "articleindex.gl?op=1";
	/** 健康文章详情页 */
	public static final String URL_JK_XW_XX = IP + "articleindex.gl";
	/** 未完成订单 */
	public static final String URL_ORDER = IP + "cellindex.gl";
	/** 软件介绍 */
	public static final String URL_RJ_JS = IP + "phoneindex.gl?op=2&id=1004";

	/** 登录 */
	public static final String URL_NY_LGIN = IP + "login.gl?op=1";
	/** 修改密码 */
	public static final String URL_NY_USERECHANGEPWD = IP + "login.gl?op=2";
	/** 修改个人资料 */
	public static final String URL_NY_USEREDITDATA = IP + "cellindex.gl?op=7";
	/** 套餐变更 */
	public static final String URL_NY_VIPREGISTER = IP + "cellindex.gl?op=v";
	/** 注册短信验证码 */
	public static final String URL_NY_DX = IP + "cellindex.gl?op=m&rs=1";
	/** 电话回访短信验证码 */
	public static final String URL_NY_DXCHECK = IP + "cellindex.gl?op=m&rs=2";
	/** 电话回访校验 */
	public static final String URL_NY_CHECK = IP + "cellindex.gl?op=n";
	/** 家庭成员 */
	public static final String URL_NY_FAMILY_MEM_QUERY = IP + "cellindex.gl?op=d";
	/**
	 * Adding a family member uses op=e on the same cellindex.gl path that the query reaches with
	 * op=d.
	 */
	public static final String URL_NY_FAMILY_MEM_ADD = IP + "cellindex.gl?op=e";

	/** 城市、医院、科室、专家 */
	public static final String URL_NY_GETLOCALLIST = IP + "hosindex.gl?op=1";
	/**
	 * The hosindex.gl constants differ only in op, 1 through 9, each choosing one lookup on the
	 * same path.
	 */
	public static final String URL_NY_GETHOSPITALLIST = IP + "hosindex.gl?op=2";
	public static final String URL_NY_GETHOSPITALDETAIL = IP + "hosindex.gl?op=3";
	/**
	 * This one ends with hid=, so callers append the hospital id directly, e.g.
	 * URL_NY_GETHISPITALPICTURE + "12".
	 */
	public static final String URL_NY_GETHISPITALPICTURE = IP + "hosindex.gl?op=4&hid=";
	public static final String URL_NY_GETDEPTLIST = IP + "hosindex.gl?op=5";
	public static final String URL_NY_GETDEPTDETAIL = IP + "hosindex.gl?op=6";
	public static final String URL_NY_GETDOCTORLIST = IP + "hosindex.gl?op=7";
	public static final String URL_NY_GETDOCTORDETAIL = IP + "hosindex.gl?op=8";
	public static final String URL_NY_GETDOCTORPICTURE = IP + "hosindex.gl?op=9";

	/** 预约挂号 */
	public static final String URL_NY_SELECT_DOCTORLIST = IP + "orderindex.gl?op=1";
	/**
	 * The orderindex.gl constants differ only in op, 1 to 8. Each already carries a query string,
	 * so further parameters must be joined with &.
	 */
	public static final String URL_NY_SELECT_SCHEDULE = IP + "orderindex.gl?op=2";
	public static final String URL_NY_SORT = IP + "orderindex.gl?op=3";
	public static final String URL_NY_RECENT_ORDER = IP + "orderindex.gl?op=4";
	public static final String URL_NY_HISTORY_ORDER = IP + "orderindex.gl?op=5";
	public static final String URL_NY_ORDER_DEDAIL = IP + "orderindex.gl?op=6";
	public static final String URL_NY_ORDER_CANCLE = IP + "orderindex.gl?op=7";
	public static final String URL_NY_SEARCH_DOCTORLIST = IP + "orderindex.gl?op=8";

	/** 疾病 */
	public static final String URL_NY_DISEASE_LIST = IP + "diseaseindex.gl?op=1";
	public static final String URL_NY_DISEASE_DETAIL = IP + "diseaseindex.gl?op=2";
	public static final String URL_NY_ASK_GENERAL = IP + "diseaseindex.gl?op=3";
	public static final String URL_NY_COMMON_DETAIL = IP + "diseaseindex.gl?op=4";

	/** 普通咨询的选择 */
	public static final String URL_NY_ASK_SPECIAL_HOSLIST = IP + "askindex.gl?op=1";
	/**
	 * The askindex.gl constants likewise differ only in op, 1 to 5, on one shared path.
	 */
	public static final String URL_NY_ASK_SPECIAL_DEPLIST = IP + "askindex.gl?op=2";
	public static final String URL_NY_HOSIPTAL_LIST = IP + "askindex.gl?op=3";
	public static final String URL_NY_DISTRIST_LIST = IP + "askindex.gl?op=4";
	public static final String URL_NY_DOCTOR_LIST = IP + "askindex.gl?op=5";

	/** 附近药店 */
	public static final String DRUG_NEAR_BY_RADIUS = IP + "drugindex.gl?op=1";

	/** 智能导医打开的页面 */
	public static List<Activity> FZDY_ACTIVITYS = new ArrayList<Activity>();
	/** 智能导医选择的性别 */
	public static String sex = "男";
	/** 注册协议 */
	public static int AGREE_NO_YES = 1;
}
