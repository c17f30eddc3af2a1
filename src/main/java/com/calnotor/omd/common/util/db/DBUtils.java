/*
 * Hands out a new FStorageOperations on each call, wrapping the bean named mongoTemplate looked up
 * by name, so SpringBeanFactory must already hold a context.
 */
package com.calnotor.omd.common.util.db;

import com.calnotor.omd.storage.FStorageOperations;
import com.product.util.SpringBeanFactory;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * 描述：数据库工具，使用 Spring 上下文中名为 mongoTemplate 的 MongoTemplate
 */
public class DBUtils {

    private static final DBUtils instance = new DBUtils();

    public static DBUtils getInstance() {
        return instance;
    }

    public FStorageOperations getStorageOperations() {
        return new FStorageOperations((MongoTemplate)SpringBeanFactory.getBean("mongoTemplate"));
    }
}
