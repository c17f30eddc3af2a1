/*
 * Thin wrapper over MongoTemplate that reads a single document from a named collection and maps it
 * onto a given class.
 */
package com.calnotor.omd.storage;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 描述：MongoDB 存储操作
 */
public class FStorageOperations {

    private final MongoTemplate mongoTemplate;

    public FStorageOperations(MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }

    /**
     * 查询表中第一条符合条件的数据，没有时返回 null
     * @param query
     * @param entityClass
     * @param table
     * @return
     */
    public <T> T selectOne(Query query,Class<T> entityClass,String table) {
        // The table name picks the collection explicitly, so entityClass only sets the result
        // type.
        return mongoTemplate.findOne(query,entityClass,table);
    }
}
