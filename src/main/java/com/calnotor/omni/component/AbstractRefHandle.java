/*
 * Resolves a field annotated for a cross-reference lookup: the annotation's JSON query template
 * and JSON set template become filters and requested columns on an OmdParameter, a subclass runs
 * the lookup and returns a map, and values from that map are copied back onto the bean. Beans may
 * be a Map, a JSONObject or a plain object reached by reflection. In both templates a value
 * starting with "$" names a property of the bean itself instead of a literal.
 */
package com.calnotor.omni.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.omd.common.component.AbstractAnnotationHandler;
import com.future.omni.client.utils.OmdParameter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * 描述：交互引用
 */
public abstract class AbstractRefHandle<T extends Annotation> extends AbstractAnnotationHandler<T> {

    public AbstractRefHandle(Class<T> annotationClass) {
        super(annotationClass);
    }

    /**
     * 解析查询条件
     * @param bean
     * @param field
     * @param op
     * @param tagQuery
     * @throws Exception
     */
    protected void parseQuery(Object bean,Field field,OmdParameter op,String tagQuery) throws Exception {
        JSONObject params;
        try{
            // A parse failure is rethrown with the raw template text, so the bad annotation can be
            // found.
            params = JSON.parseObject(tagQuery);
        }catch (Exception ex){
            throw new Exception(String.format("解析查询JSON【%1$s】异常，请检查格式是否正常!",tagQuery));
        }

        //设置查询条件
        Set<String> keyset = params.keySet();
        String keyvalue,fieldName;
        // Each key becomes a filter name. For {'dept_id':'$deptId'} the filter dept_id gets the
        // bean's current deptId value; for {'status':'1'} it gets the literal string 1.
        for(String keyname : keyset){
            keyvalue = params.getString(keyname);
            //参数检查
            if(StringUtils.isEmpty(keyvalue)){
                throw new Exception(String.format("Bean 【%1$s】 field 【%2$s】" + "illegal query value",bean.getClass().getSimpleName(),field.getName()));
            }
            if(keyvalue.startsWith("$")){
                fieldName = keyvalue.substring(1);
                op.addFilter(keyname,onGetData(bean,fieldName,field));
            } else {
                op.addFilter(keyname,keyvalue);
            }
        }
    }

    /**
     * Keys of the set template are bean properties to fill and values are column names in the
     * returned row; plain pairs are collected into map for use after the query.
     */
    protected void parseFields(Object bean,Field field,Map<String,String> map,String tagSet) throws Exception {
        JSONObject params;
        try{
            params = JSON.parseObject(tagSet);
        }catch (Exception ex){
            throw new Exception(String.format("解析设置JSON【%1$s】异常，请检查格式是否正常!",tagSet));
        }

        //设置属性映射
        Set<String> keyset = params.keySet();
        String keyvalue;
        Field currentField;
        for(String keyname : keyset){
            keyvalue = params.getString(keyname);
            //参数检查
            if(StringUtils.isEmpty(keyvalue)){
                throw new Exception(String.format("Bean 【%1$s】 field 【%2$s】" + "illegal set value",bean.getClass().getSimpleName(),field.getName()));
            }
            // A "$name" value does not wait for the query: the named field's current value, found
            // through getDeclaredField on the bean's class, is written straight into the annotated
            // field, and the key is not used.
            if(keyvalue.startsWith("$")){
                //取得引用字段名
                keyvalue = keyvalue.substring(1);
                currentField = getDeclaredField(bean.getClass(),keyvalue);
                if(currentField == null) {
                    throw new Exception(String.format("Bean 【%1$s】 field 【%2$s】" + "illegal reference field",bean.getClass().getSimpleName(),field.getName()));
                }
                field.set(bean,currentField.get(bean));
            } else {
                // Example: {'deptName':'name'} stores deptName -> name, so column name is
                // requested and later copied into deptName.
                map.put(keyname,keyvalue);
            }
        }
    }

    protected abstract Map<String,Object> onRowAction(Object bean,Field field,OmdParameter op)  throws Exception;

    /**
     * 查询逻辑处理
     * @param bean
     * @param field
     * @param tagQuery
     * @param tagSet
     */
    protected void onRowAction(Object bean,Field field,String tagQuery,String tagSet) throws Exception {
        // Filters and the set map must be built before the subclass query, because the map's
        // values become the requested columns and its keys the targets.
        OmdParameter op = new OmdParameter();
        Map<String,String> mapSet = new HashMap<String,String>();
        //生成查询参数
        parseQuery(bean,field,op,tagQuery);
        parseFields(bean,field,mapSet,tagSet);
        //设置返回字段
        Set<String> keySet = mapSet.keySet();
        for(String fieldName : keySet){
            op.addQueryField(mapSet.get(fieldName));
        }
        //执行查询
        Map<String,Object> dataMap = onRowAction(bean,field,op);
        //调用设置方法
        String dataField;
        // A null result leaves the bean untouched; otherwise each set entry copies its column from
        // the row onto the bean.
        if(dataMap != null){
            for(String setField : keySet){
                dataField = mapSet.get(setField);
                onSetData(bean,dataField,setField,dataMap);
            }
        }
    }

    /**
     * 数据获取
     * @param bean
     * @param fieldName
     * @return
     */
    private Object onGetData(Object bean,String fieldName,Field field) throws Exception {
        // For map-like beans a missing key yields null, so the filter is added with a null value;
        // for other beans a missing field is an error.
        if(bean instanceof Map){
            Map<String,Object> current = (Map<String,Object>)bean;
            if(current.containsKey(fieldName)){
                return current.get(fieldName);
            }
        } else if(bean instanceof JSONObject){
            JSONObject current = (JSONObject)bean;
            if(current.containsKey(fieldName)){
                return current.get(fieldName);
            }
        } else {
            Field currentField = getDeclaredField(bean.getClass(),fieldName);
            if(currentField == null) {
                throw new Exception(String.format("Bean 【%1$s】 field 【%2$s】" + "illegal reference field",bean.getClass().getSimpleName(),field.getName()));
            }
            return currentField.get(bean);
        }
        return null;
    }

    /**
     * 设置数据
     * @param bean
     * @param dataField
     * @param setField
     */
    private void onSetData(Object bean,String dataField,String setField,Map<String,Object> dataMap) throws Exception {
        // A column absent from the row is skipped, leaving the old value in place.
        if(bean instanceof Map){
            Map<String,Object> current = (Map<String,Object>)bean;
            if(dataMap.containsKey(dataField)){
                current.put(setField,dataMap.get(dataField));
            }
        } else if(bean instanceof JSONObject){
            JSONObject current = (JSONObject)bean;
            if(dataMap.containsKey(dataField)){
                current.put(setField,dataMap.get(dataField));
            }
        } else {
            //设置属性
            Field currentField = getDeclaredField(bean.getClass(),setField);
            // A target the class does not declare is skipped silently, whereas the read path
            // throws.
            if(currentField == null) {
                return;
            }
            if(dataMap.containsKey(dataField)){
                currentField.setAccessible(true);
                currentField.set(bean,dataMap.get(dataField));
            }
        }
    }
}
