/*
 * Integration tests that share one in-memory Mongo server and Spring context across all cases.
 * Both are built once by OmniExample.createContext and seeded with two user documents for code u1,
 * in enterprises e2 and e1. The dept service records the params of its last call in a static field
 * so a test can check what RefClassImpl sent. Small nested classes each carry one special or
 * faulty annotation to drive a single path, and the error cases compare exact exception messages.
 */
package com.calnotor.omni.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.omd.common.component.AbstractAnnotationHandler;
import com.calnotor.omni.OmniExample;
import com.calnotor.omni.OmniExample.OrderDto;
import com.calnotor.omni.annotation.RefClass;
import com.calnotor.omni.annotation.RefQuery;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.HashMap;
import java.util.Map;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * 描述：三个注解处理经 Spring 上下文与内存 MongoDB 的测试
 */
class AnnotationHandlerTest {

    private static MongoServer server;

    private static GenericApplicationContext context;

    /**
     * Holds only the params of the most recent service call.
     */
    private static JSONObject received;

    static class OtherEnterprise {
        String userCode = "u1";
        @RefQuery(table = "user", query = "{'code':'$userCode','ent_id':'e2'}", set = "{'userName':'name'}")
        String userName;
    }

    /**
     * Names a bean, noService, that the context never registers.
     */
    static class NoBean {
        @RefClass(method = "noService", query = "{'code':'u1'}", set = "{'deptName':'dept'}")
        String deptName;
    }

    /**
     * The code value in the query is empty, for which the test expects an illegal query value
     * error.
     */
    static class EmptyQuery {
        @RefQuery(table = "user", query = "{'code':''}", set = "{'userName':'name'}")
        String userName;
    }

    /**
     * Refers to $userCode but declares no userCode field, for which the test expects an illegal
     * reference field error.
     */
    static class NoField {
        @RefQuery(table = "user", query = "{'code':'$userCode'}", set = "{'userName':'name'}")
        String userName;
    }

    /**
     * set is not JSON, for which the test expects the parse error message.
     */
    static class BadSet {
        @RefQuery(table = "user", query = "{'code':'u1'}", set = "userName=name")
        String userName;
    }

    @BeforeAll
    static void start() {
        server = new MongoServer(new MemoryBackend());
        context = OmniExample.createContext(server.bindAndGetConnectionString(),(beanName,params) -> {
            received = params;
            return Map.of("dept","Sales");
        });
        MongoTemplate mongoTemplate = context.getBean(MongoTemplate.class);
        // With e2's document stored first, the e1 test getting Alice rests on ent_id being part of
        // the match.
        mongoTemplate.insert(new Document(Map.of("code","u1","ent_id","e2","name","Bob")),"user");
        mongoTemplate.insert(new Document(Map.of("code","u1","ent_id","e1","name","Alice")),"user");
    }

    @AfterAll
    static void stop() {
        context.close();
        server.shutdownNow();
    }

    @Test
    void virtualClearsPojoFieldAndMapKey() throws Exception {
        OrderDto dto = new OrderDto();
        new VirtualImpl().onAction(dto,OrderDto.class);
        assertNull(dto.password);
        // Copied into a HashMap because Map.of is immutable and the handler is expected to remove
        // the password key.
        Map<String,Object> row = new HashMap<>(Map.of("userCode","u1","password","secret"));
        // The same OrderDto class drives the map row, since annotations are read from the class
        // argument rather than from the bean.
        new VirtualImpl().onAction(row,OrderDto.class);
        assertEquals(Map.of("userCode","u1"),row);
    }

    @Test
    void refQueryFillsFromDocumentOfTheEnterprise() throws Exception {
        RefQueryImpl handler = new RefQueryImpl();
        handler.setEnt_id("e1");
        OrderDto dto = new OrderDto();
        handler.onAction(dto,OrderDto.class);
        assertEquals("Alice",dto.userName);
        // 查询自带 ent_id 时不被替换
        OtherEnterprise other = new OtherEnterprise();
        handler.onAction(other,OtherEnterprise.class);
        assertEquals("Bob",other.userName);
    }

    @Test
    void refClassAsksTheNamedBeanAndFillsMapRow() throws Exception {
        RefClassImpl handler = new RefClassImpl();
        handler.setEnt_id("e1");
        // Mutable row holding only userCode, into which deptName is expected to be added.
        Map<String,Object> row = new HashMap<>(Map.of("userCode","u1"));
        handler.onAction(row,OrderDto.class);
        // Expects ent_id e1 added to the filter and only the source field dept, taken from set,
        // requested.
        assertEquals(JSON.parseObject("{'filter':{'code':'u1','ent_id':'e1'},'fields':['dept']}"),received);
        assertEquals("Sales",row.get("deptName"));
    }

    @Test
    void errorsNameTheBeanAndField() {
        assertError(new RefClassImpl(),new NoBean(),"Bean 【NoBean】 field 【deptName】illegal bean declare");
        assertError(new RefQueryImpl(),new EmptyQuery(),"Bean 【EmptyQuery】 field 【userName】illegal query value");
        assertError(new RefQueryImpl(),new NoField(),"Bean 【NoField】 field 【userName】illegal reference field");
        assertError(new RefQueryImpl(),new BadSet(),"解析设置JSON【userName=name】异常，请检查格式是否正常!");
    }

    private static void assertError(AbstractAnnotationHandler<?> handler,Object bean,String message) {
        // bean.getClass() is passed as the annotation class, and the expected messages carry that
        // nested class's simple name and the field name.
        assertEquals(message,assertThrows(Exception.class,() -> handler.onAction(bean,bean.getClass())).getMessage());
    }
}
