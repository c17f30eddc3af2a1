/*
 * Handles RefQuery annotations by reading one record as a map from the storage collection named by
 * the table attribute.
 */
package com.calnotor.omni.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.omd.common.util.BaseStorageUtils;
import com.calnotor.omd.common.util.db.DBUtils;
import com.calnotor.omd.storage.FStorageOperations;
import com.calnotor.omni.annotation.RefQuery;
import com.future.omni.client.utils.OmdParameter;

import java.lang.reflect.Field;
import java.util.Map;

import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.StringUtils;

/**
 * 描述：交互引用查询处理
 */
public class RefQueryImpl extends AbstractRefHandle<RefQuery> {

    /**
     * Filled from the annotation before delegating and read by the lookup override in the same
     * call.
     */
    private String tagTable;

    public RefQueryImpl() {
        super(RefQuery.class);
    }

    @Override
    protected Map<String, Object> onRowAction(Object bean,Field field,OmdParameter opSource) throws Exception {
        FStorageOperations template = DBUtils.getInstance().getStorageOperations();
        BaseStorageUtils utils = new BaseStorageUtils(false);
        JSONObject params = opSource.parseObject(false);
        // The filters and requested columns serialized from the OmdParameter become a Spring Data
        // MongoDB Query; selectOne returns one matching record as a Map.
        Query query = utils.baseCreateQueryFormJson(params,null,false,false);
        return template.selectOne(query,Map.class,tagTable);
    }

    @Override
    public void onRowAction(Object bean,Field field,RefQuery annotation) throws Exception {
        tagTable = annotation.table();
        String tagQuery = annotation.query();
        String tagSet = annotation.set();
        JSONObject queryJson = JSON.parseObject(tagQuery);
        // 设置默认的ENTID
        if(!queryJson.containsKey("ent_id") || queryJson.get("ent_id") == null) {
            queryJson.put("ent_id", getEnt_id());
            tagQuery = queryJson.toJSONString();
        }
        if(StringUtils.isEmpty(tagTable)){
            throw new Exception(String.format("Bean 【%1$s】 field 【%2$s】" + "illegal table",bean.getClass().getSimpleName(),field.getName()));
        }
        onRowAction(bean,field,tagQuery,tagSet);
    }

}
