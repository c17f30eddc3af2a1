/*
 * Handles RefClass annotations by running the lookup through a Spring bean named in the method
 * attribute, which receives the filters and requested columns as JSON.
 */
package com.calnotor.omni.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.omd.common.intf.AnnotationBeanService;
import com.calnotor.omni.annotation.RefClass;
import com.future.omni.client.utils.OmdParameter;
import com.product.util.SpringBeanFactory;

import java.lang.reflect.Field;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * 描述：交互引用查询处理
 */
public class RefClassImpl extends AbstractRefHandle<RefClass>{

    /**
     * Filled by the public onRowAction on each call and read later in that call by the lookup
     * override, so the two run in that order on this instance.
     */
    private String tagBean;

    public RefClassImpl() {
        super(RefClass.class);
    }

    @Override
    protected Map<String, Object> onRowAction(Object bean,Field field,OmdParameter opSource) throws Exception {
        JSONObject params = opSource.parseObject(false);

        //获取查询服务bean
        AnnotationBeanService beanTarget = null;
        try{
            // A missing bean, or one that is not an AnnotationBeanService, is reported as an
            // illegal declaration naming the bean class and field.
            beanTarget = (AnnotationBeanService)SpringBeanFactory.getBean(tagBean);
        }catch (Exception ex){
            throw new Exception(String.format("Bean 【%1$s】 field 【%2$s】" + "illegal bean declare",bean.getClass().getSimpleName(),field.getName()));
        }
        return beanTarget.onBeanAction(tagBean,params);
    }

    @Override
    public void onRowAction(Object bean,Field field,RefClass annotation) throws Exception {
        tagBean = annotation.method();
        String tagQuery = annotation.query();
        String tagSet = annotation.set();
        JSONObject queryJson = JSON.parseObject(tagQuery);
        // 设置默认的ENTID
        if(!queryJson.containsKey("ent_id") || queryJson.get("ent_id") == null) {
            queryJson.put("ent_id", getEnt_id());
            tagQuery = queryJson.toJSONString();
        }
        if(StringUtils.isEmpty(tagBean)){
            throw new Exception(String.format("Bean 【%1$s】 field 【%2$s】" + "illegal bean",bean.getClass().getSimpleName(),field.getName()));
        }
        onRowAction(bean,field,tagQuery,tagSet);
    }

}
