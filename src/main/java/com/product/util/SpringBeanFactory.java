/*
 * Keeps the application context in a static field once Spring calls the setter, so static code can
 * look up beans by name afterwards.
 */
package com.product.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 描述：Spring bean 获取工具，由调用方注册为 Spring bean 后取得运行中的上下文
 */
public class SpringBeanFactory implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * Throws a NullPointerException if called before any context has been set.
     */
    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
