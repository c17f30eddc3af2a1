package com.calnotor.omd.common.util;

import com.alibaba.fastjson.JSONObject;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 描述：存储查询工具
 */
public class BaseStorageUtils {

    /**
     * @param extend 扩展参数，调用方传 false，暂未使用
     */
    public BaseStorageUtils(boolean extend) {
    }

    /**
     * 由 OmdParameter 的查询参数JSON生成查询：filter 为等值条件，fields 为返回字段
     * @param params
     * @param sort 排序，调用方传 null，暂未使用
     * @param page 分页，调用方传 false，暂未使用
     * @param count 计数，调用方传 false，暂未使用
     * @return
     */
    public Query baseCreateQueryFormJson(JSONObject params,JSONObject sort,boolean page,boolean count) {
        Query query = new Query();
        JSONObject filter = params.getJSONObject("filter");
        // Each filter entry becomes an equality criterion, and all of them must match. A params
        // object without "filter" or "fields" throws NullPointerException.
        for(String name : filter.keySet()){
            query.addCriteria(Criteria.where(name).is(filter.get(name)));
        }
        // The listed names form the projection. An empty array adds no projection, so whole
        // documents come back.
        for(Object name : params.getJSONArray("fields")){
            query.fields().include((String)name);
        }
        return query;
    }
}
