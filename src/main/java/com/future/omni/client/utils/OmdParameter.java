/*
 * Collects equality filters and returned field names, then packs both into one JSON object of the
 * shape BaseStorageUtils turns into a Mongo query.
 */
package com.future.omni.client.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 描述：查询参数
 * <p>
 * parseObject 结构：{"filter":{name:value,…},"fields":[name,…]}，filter 为等值条件，fields 为返回字段
 */
public class OmdParameter {

    /**
     * Ordered JSONObject, so filters keep insertion order, and adding the same name again replaces
     * its value.
     */
    private final JSONObject filter = new JSONObject(true);

    private final JSONArray fields = new JSONArray();

    public void addFilter(String name,Object value) {
        filter.put(name,value);
    }

    public void addQueryField(String name) {
        fields.add(name);
    }

    /**
     * 生成查询参数JSON
     * @param extend 扩展参数，调用方均传 false，暂未使用
     * @return
     */
    public JSONObject parseObject(boolean extend) {
        JSONObject params = new JSONObject(true);
        params.put("filter",filter);
        params.put("fields",fields);
        return params;
    }
}
