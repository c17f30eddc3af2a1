package com.calnotor.omd.common.intf;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 描述：@RefClass 引用的数据服务，由调用方实现并以 method 所给名称注册为 Spring bean
 */
public interface AnnotationBeanService {

    /**
     * 查询数据
     * @param beanName 注册的 bean 名称
     * @param params 查询参数，格式见 OmdParameter
     * @return 字段名与值
     * @throws Exception
     */
    Map<String,Object> onBeanAction(String beanName,JSONObject params) throws Exception;
}
