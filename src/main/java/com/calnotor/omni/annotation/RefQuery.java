package com.calnotor.omni.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：交互引用SQL查询数据
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RefQuery {
    /**
     * 查询表
     * @return
     */
    String table();

    /**
     * 根据属性配置查询条件
     * @return
     */
    String query();

    /**
     * 设置对象属性
     *    XXXXDto->title , json 属性赋值
     *      格式："{'xxxx1':'title'}"
     * @return
     */
    String set();
}
