/*
 * Blanks out a field marked virtual so it is not carried along: map-like beans lose the entry
 * keyed by the field name, other beans get the field set to null.
 */
package com.calnotor.omni.component;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.omd.common.component.AbstractAnnotationHandler;
import com.calnotor.omni.annotation.Virtual;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 描述：虚拟字段在数据交互时不做传输
 */
public class VirtualImpl extends AbstractAnnotationHandler<Virtual> {

    public VirtualImpl() {
        super(Virtual.class);
    }

    @Override
    public void onRowAction(Object bean,Field field,Virtual annotation) throws Exception {
        if(bean instanceof Map){
            Map<String,Object> current = (Map<String,Object>)bean;
            current.remove(field.getName());
        } else if(bean instanceof JSONObject){
            JSONObject current = (JSONObject)bean;
            current.remove(field.getName());
        } else {
            //赋值为NULL
            field.setAccessible(true);
            field.set(bean,null);
        }

    }
}
