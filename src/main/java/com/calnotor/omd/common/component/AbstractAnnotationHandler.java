/*
 * Walks a class and its superclasses for fields that carry one annotation type and hands each such
 * field to a subclass callback, passing the bean through untouched. The bean may be a POJO or a
 * data row, so the class that declares the annotations is given separately rather than taken from
 * the bean. ent_id is plain state that a subclass may read and that callers set; nothing here uses
 * it.
 */
package com.calnotor.omd.common.component;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 描述：字段注解处理基类
 */
public abstract class AbstractAnnotationHandler<T extends Annotation> {

    /**
     * The annotation type searched for, fixed for the life of the handler.
     */
    private final Class<T> annotationClass;

    /**
     * 当前企业ID
     */
    private String ent_id;

    public AbstractAnnotationHandler(Class<T> annotationClass) {
        this.annotationClass = annotationClass;
    }

    /**
     * 处理单个带注解的字段
     * @param bean
     * @param field
     * @param annotation
     * @throws Exception
     */
    public abstract void onRowAction(Object bean,Field field,T annotation) throws Exception;

    /**
     * 处理对象：对类中（含父类）带有注解的每个字段调用 onRowAction
     * @param bean POJO，或 Map、JSONObject 数据行
     * @param clazz 声明注解的类（POJO 自身的类，或数据行对应的 DTO 类）
     * @throws Exception
     */
    public void onAction(Object bean,Class<?> clazz) throws Exception {
        // Subclass fields are visited before superclass fields, and the loop ends after Object,
        // whose getSuperclass is null.
        for(Class<?> current = clazz; current != null; current = current.getSuperclass()){
            for(Field field : current.getDeclaredFields()){
                T annotation = field.getAnnotation(annotationClass);
                if(annotation != null){
                    // Made accessible before the callback so a subclass can read and write private
                    // fields.
                    field.setAccessible(true);
                    onRowAction(bean,field,annotation);
                }
            }
        }
    }

    /**
     * 取得类（含父类）中的字段，没有时返回 null
     * @param clazz
     * @param fieldName
     * @return
     */
    protected Field getDeclaredField(Class<?> clazz,String fieldName) {
        // Returns the nearest declaration, so a subclass field hides a superclass field of the
        // same name.
        for(Class<?> current = clazz; current != null; current = current.getSuperclass()){
            try{
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            }catch (NoSuchFieldException ex){
                //继续查找父类
            }
        }
        return null;
    }

    public String getEnt_id() {
        return ent_id;
    }

    public void setEnt_id(String ent_id) {
        this.ent_id = ent_id;
    }
}
