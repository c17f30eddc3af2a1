/*
 * Runnable demo that starts an in-memory Mongo server and builds a Spring context through
 * createContext. It then seeds two user documents and runs the three annotation handlers on one
 * DTO, printing it before and after. createContext is also used by the tests, so it defines the
 * beans the handlers depend on. The server is shut down in finally, after try-with-resources has
 * closed the context.
 */
package com.calnotor.omni;

import com.calnotor.omd.common.intf.AnnotationBeanService;
import com.calnotor.omni.annotation.RefClass;
import com.calnotor.omni.annotation.RefQuery;
import com.calnotor.omni.annotation.Virtual;
import com.calnotor.omni.component.RefClassImpl;
import com.calnotor.omni.component.RefQueryImpl;
import com.calnotor.omni.component.VirtualImpl;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.product.util.SpringBeanFactory;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.Map;

import org.bson.Document;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * 描述：示例，启动内存 MongoDB（mongo-java-server），建立 Spring 上下文，对 DTO 运行三个注解处理
 */
public class OmniExample {

    /**
     * 调用方的 DTO
     */
    public static class OrderDto {
        /**
         * The tests expect $userCode in the annotation queries below to pick up this value, u1,
         * which matches the seeded user documents.
         */
        public String userCode = "u1";

        @Virtual
        public String password = "secret";

        @RefQuery(table = "user", query = "{'code':'$userCode'}", set = "{'userName':'name'}")
        public String userName;

        @RefClass(method = "deptService", query = "{'code':'$userCode'}", set = "{'deptName':'dept'}")
        public String deptName;

        @Override
        public String toString() {
            return String.format("OrderDto{userCode=%s, password=%s, userName=%s, deptName=%s}",userCode,password,userName,deptName);
        }
    }

    /**
     * 调用方的 Spring 上下文：SpringBeanFactory、MongoClient（随上下文关闭）、mongoTemplate 与名为 deptService 的 AnnotationBeanService
     */
    public static GenericApplicationContext createContext(String connection,AnnotationBeanService deptService) {
        GenericApplicationContext context = new GenericApplicationContext();
        // Registered so that refresh injects the context into its static field, which DBUtils
        // needs to find mongoTemplate by name.
        context.registerBean(SpringBeanFactory.class);
        context.registerBean(MongoClient.class,() -> MongoClients.create(connection));
        // Uses database omni and fetches the client inside the supplier, so the client exists
        // before mongoTemplate is built during refresh.
        context.registerBean("mongoTemplate",MongoTemplate.class,() -> new MongoTemplate(context.getBean(MongoClient.class),"omni"));
        // The bean name must equal the method value in the RefClass annotation on OrderDto,
        // deptService, or lookup by name fails.
        context.registerBean("deptService",AnnotationBeanService.class,() -> deptService);
        // Refresh creates the singletons and calls setApplicationContext on SpringBeanFactory, so
        // every bean must be registered before this call.
        context.refresh();
        return context;
    }

    public static void main(String[] args) throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        // The service answers any bean name with a dept built from filter.code, so with code u1 in
        // the filter, deptName becomes Dept of u1.
        try(GenericApplicationContext context = createContext(server.bindAndGetConnectionString(),
                (beanName,params) -> Map.of("dept","Dept of " + params.getJSONObject("filter").getString("code")))){
            MongoTemplate mongoTemplate = context.getBean(MongoTemplate.class);
            // Both users have code u1 but differ in ent_id; with e1 set on the handlers, the
            // matching test expects Alice rather than the e2 user.
            mongoTemplate.insert(new Document(Map.of("code","u1","ent_id","e2","name","Other Enterprise User")),"user");
            mongoTemplate.insert(new Document(Map.of("code","u1","ent_id","e1","name","Alice")),"user");

            RefQueryImpl refQuery = new RefQueryImpl();
            RefClassImpl refClass = new RefClassImpl();
            // Each handler keeps its own ent_id, so both need it set.
            refQuery.setEnt_id("e1");
            refClass.setEnt_id("e1");

            OrderDto dto = new OrderDto();
            System.out.println("before: " + dto);
            new VirtualImpl().onAction(dto,OrderDto.class);
            refQuery.onAction(dto,OrderDto.class);
            refClass.onAction(dto,OrderDto.class);
            System.out.println("after:  " + dto);
        } finally {
            server.shutdownNow();
        }
    }
}
