/*
 * Serializes any object to a JSON string with fastjson's default settings.
 */
package com.draterex.yyjk.util;

import com.alibaba.fastjson.JSON;

/**
 * bean转json类
 * @ClassName: BeanToJson
 */
public class BeanToJson {

    public static String creatJsonString(Object object) {
        return JSON.toJSONString(object);
    }

}
