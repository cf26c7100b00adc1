/*
 * Static helpers turn JSON text into beans using fastjson. The first three methods parse the whole
 * string into one object, a list of objects, or a list of maps, and keep their starting value when
 * parsing throws. The rest read a top-level object and return a positional List<Object>, whose
 * slots the caller must read by index and cast. Which slots exist, and so the index of each later
 * slot, depends on which keys are present, so callers have to check the list size.
 */
package com.draterex.yyjk.beans;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析json的工具
 */
public class JsonToBean {
    /**
     * Any exception is swallowed and null is returned, so a null result can mean bad JSON as well
     * as a JSON null.
     */
    public static <T> T getBean(String JsonString, Class<T> clazz) {
        T temp=null;
        try {
            temp=JSON.parseObject(JsonString, clazz);
        } catch (Exception e) {
        }
        return temp;
    }
    public static <T> List<T> getListBean(String JsonString,Class<T> clazz){
        // The empty list is what comes back when parseArray throws; otherwise the parser's list
        // replaces it.
        List<T> temp=new ArrayList<T>();
        try {
            temp=JSON.parseArray(JsonString, clazz);
        } catch (Exception e) {
        }
        return temp;
    }
    public static  List<Map<String,Object>> getKeyMaps(String JsonString){
        List<Map<String,Object>> temp=new ArrayList<Map<String,Object>>();
        try {
            // The anonymous TypeReference subclass carries the full generic type
            // List<Map<String,Object>> to the parser despite erasure.
            temp=JSON.parseObject(JsonString, new TypeReference<List<Map<String,Object>>>(){});
        } catch (Exception e) {
        }
        return temp;
    }
    /*
	 *复合型数据解析
	 *集合泛型中第一个位置的数据是Header,第二个位置的数据是由Body解析出的列表
	 * */
	public static <T> List<Object> getComplexListBean(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出头
        String header=jsa.getString("header");
        // Slot 0 is the Header parsed from the header key.
        temp.add(JSON.parseObject(header, Header.class));
        //解析出正文
        String body=jsa.getString("body");
        // The empty-string concatenation turns a missing body into the text "null" for the log
        // line.
        Log.i("test",body+"");
        // A missing body or an empty object "{}" adds nothing, so the list has size 1 and index 1
        // must not be read; otherwise slot 1 is the list of clazz parsed from the body array.
        if(body!=null&&!"{}".equals(body)){
            temp.add(JSON.parseArray(body, clazz));
        }
        return temp;
    }
    public static <T> List<Object> getComplexBean(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出头
        String header=jsa.getString("header");
        temp.add(JSON.parseObject(header, Header.class));
        //解析出正文
        String body=jsa.getString("body");

        // Only absence is checked here, so unlike the list variant, an empty object "{}" still
        // yields a clazz instance in slot 1.
        if(body!=null){
            temp.add(JSON.parseObject(body, clazz));
        }
        return temp;
    }
    public static <T> List<Object> getBobyBean(String JsonString) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出头
        String header=jsa.getString("header");
        temp.add(JSON.parseObject(header, Header.class));
        //解析出正文
        String body=jsa.getString("body");
        // The body stays a raw String in slot 1, null when absent, and is left for the caller to
        // parse.
        temp.add(body);
        return temp;
    }
    public static <T> List<Object> getBobyBeans(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出头
        String header=jsa.getString("head");
        temp.add(JSON.parseObject(header, Header.class));
        //解析出正文
        String body=jsa.getString("body");
        temp.add(JSONArray.parseArray(body, clazz));
        return temp;
    }
    public static <T> List<Object> getFindPwd(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出头
        String header=jsa.getString("result");
        temp.add(JSON.parseObject(header, Header.class));
        //解析出正文
        String body=jsa.getString("errormsg");
        if(body!=null){
            temp.add(JSON.parseObject(body, clazz));
        }
        String url=jsa.getString("url");
        if(url!=null){
            temp.add(JSON.parseObject(url, clazz));
        }
        return temp;
    }
    public static <T> List<Object> getNyComplexListBean(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出result
        String header=jsa.getString("result");
        // result and msg go into slots 0 and 1 as raw Strings even when null, so both indexes are
        // always present.
        temp.add(header);
        //解析出msg
        String header1=jsa.getString("msg");
        temp.add(header1);
        //解析出body
        String body=jsa.getString("list");
        // Whenever the list key is present, its array is parsed and appended as slot 2.
        if(body!=null|| ""==body){
            temp.add(JSON.parseArray(body, clazz));
        }
        return temp;
    }
    public static <T> List<Object> getNyDateBean(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出result
        String header=jsa.getString("result");
        temp.add(header);
        //解析出msg
        String header1=jsa.getString("msg");
        temp.add(header1);
        //解析出body
        String body=jsa.getString("list");
        if(body!=null|| ""==body){
            temp.add(JSON.parseArray(body, clazz));
        }
        //datetype
        String body1=jsa.getString("datetype");
        // datetype is appended last, so its index is 3 when list was present and 2 when it was
        // not.
        temp.add(body1);
        return temp;
    }
    public static <T> List<Object> getFeedback(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出result
        String header=jsa.getString("result");
        temp.add(header);
        //解析出msg
        String header1=jsa.getString("msg");
        temp.add(header1);
        // The result always has exactly two slots: result and msg as Strings.
        return temp;
    }
    /*
     *复合型数据解析
     *集合泛型中第一个位置的数据是result,第二个位置是msg
     **/
    public static <T> List<Object> getNyComplexBean(String JsonString,Class<T> clazz,int i) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出result
        String header=jsa.getString("result");
        temp.add(header);
        //解析出msg
        String header1=jsa.getString("msg");
        temp.add(header1);
        //解析出order
        String body=jsa.getString("order");
        // Slot 2, when present, is a single clazz object parsed from the order key, not a list.
        if(body!=null|| ""==body){
            temp.add(JSON.parseObject(body, clazz));
        }
        return temp;
    }
    /*
     *复合型数据解析
     *集合泛型中第一个位置的数据是result,第二个位置是msg
     **/
    public static <T> List<Object> getNyComplexBean(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出result
        String header=jsa.getString("result");
        temp.add(header);
        //解析出msg
        String header1=jsa.getString("msg");
        temp.add(header1);
        //解析出body
        String body=jsa.getString("list");
        if(body!=null|| ""==body){
            // Unlike getNyComplexListBean, the list key is parsed here as one clazz object, not as
            // an array.
            temp.add(JSON.parseObject(body, clazz));
        }
        return temp;
    }
    /*
     *复合型数据解析
     *集合泛型中第一个位置的数据是result,第二个位置是msg
     **/
    public static <T> List<Object> getNyComplexBean(String JsonString,String s) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出result
        String header=jsa.getString("result");
        temp.add(header);
        //解析出msg
        String header1=jsa.getString("msg");
        temp.add(header1);
        //解析出id
        String body=jsa.getString("orderid");
        if(body!=null|| ""==body){
            // orderid and ordernum are appended as raw Strings only when present, so if orderid is
            // missing, ordernum lands at index 2 instead of 3.
            temp.add(body);
        }
        String body1=jsa.getString("ordernum");
        if(body1!=null|| ""==body1){
            temp.add(body1);
        }
        return temp;
    }

    /*
      *复合型数据解析
      *集合泛型中依次是result、msg、datetype(存在时)和由list解析出的列表
      * */
    public static <T> List<Object> getGHNumberNYComplexBean(String JsonString,Class<T> clazz) {
        List<Object> temp=new ArrayList<Object>();
        JSONObject jsa = JSON.parseObject(JsonString);
        //解析出result
        String result=jsa.getString("result");
        temp.add(result);
        //解析出msg
        String msg=jsa.getString("msg");
        temp.add(msg);
        //datetype
        String datetype = jsa.getString("datetype");
        // Because datetype is optional, the parsed list sits at index 3 when datetype is present
        // and at index 2 when it is absent.
        if(datetype!=null){
            temp.add(datetype);
        }
        //解析出正文
        String list=jsa.getString("list");
        if(list!=null|| ""==list){
            temp.add(JSON.parseArray(list, clazz));
        }
        return temp;
    }
}
