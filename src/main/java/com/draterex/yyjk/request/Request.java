/*
 * Provides static calls that post JSON to the remote service and return its response body as a
 * string. The verification code and registration calls serialize a bean with BeanToJson,
 * registerOrder posts JSON the caller already built, and the two lookups build a parameter map and
 * convert it with JSONUtil. An IOException from HttpUtil is passed on to the caller.
 */
package com.draterex.yyjk.request;

import android.app.Activity;

import com.draterex.yyjk.beans.AuthCodeBean;
import com.draterex.yyjk.beans.UserRegisterBean;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.util.BeanToJson;
import com.draterex.yyjk.util.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Request {
    /**
     * 获取验证码
     */
    public static String getAurh(AuthCodeBean bean, Activity activity, MyApp app) throws IOException {
        String str= BeanToJson.creatJsonString(bean);
        // The activity and app are handed unchanged to HttpUtil.httpPostHaveParams along with the
        // serialized bean.
        return HttpUtil.httpPostHaveParams("http://203.0.113.1:8090/Ghyy/mobile/SendValiSms", str,activity,app);
    }

    public static String register(UserRegisterBean bean, Activity activity, MyApp app) throws IOException {
        String str= BeanToJson.creatJsonString(bean);
        return HttpUtil.httpPostHaveParams("http://203.0.113.2:8090/Ghyy/mobile/MobileRegister", str,activity,app);
    }

    public static String registerOrder( String jsonstring,Activity activity, MyApp app) throws IOException {
        return HttpUtil.httpPostHaveParams("http://203.0.113.2:8090/Ghyy/mobile/RegistOrder", jsonstring,activity,app);
    }
    /**
     * Paging values are sent as the strings given, without being parsed or checked.
     */
    public static String askZhuankeGetHos(String areaid,String currentPage,String pageSize,  MyApp app) throws IOException, JSONException {
        Map<String,Object> parameters=new HashMap<String,Object>();
        parameters.put("areaid",areaid);
        parameters.put("currentPage",currentPage);
        parameters.put("pageSize",pageSize);
        // Unlike the bean-based calls, this one goes through HttpUtil.httpPost, which takes only
        // the app and no activity.
        return HttpUtil.httpPost("http://203.0.113.2:8098/sims/medicationService.do?method=areaToHospital", JSONUtil.toJSONString(parameters),app);
    }
    /**
     * Posts to the same endpoint and method value as askZhuankeGetHos; the only difference is that
     * hospitalid and depname are added to the map.
     */
    public static String askZhuankeGetKeshi(String areaid,String hospitalid,String depname,String currentPage,String pageSize,  MyApp app) throws IOException, JSONException {
        Map<String,Object> parameters=new HashMap<String,Object>();
        parameters.put("areaid",areaid);
        parameters.put("hospitalid",hospitalid);
        parameters.put("depname",depname);
        parameters.put("currentPage",currentPage);
        parameters.put("pageSize",pageSize);
        return HttpUtil.httpPost("http://203.0.113.2:8098/sims/medicationService.do?method=areaToHospital", JSONUtil.toJSONString(parameters),app);
    }

}
