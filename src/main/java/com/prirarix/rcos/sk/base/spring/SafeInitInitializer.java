/*
 * Calls safeInit on every SafetySingletonInitializer bean of a context once that context reports
 * that it has finished refreshing. The beans are fetched by type from the event's own context,
 * sorted by Spring's order rules, and initialized one at a time in that order. Each bean name is
 * logged after its call returns. An exception from one safeInit stops the loop, so the later
 * initializers are not run for that event.
 */
package com.prirarix.rcos.sk.base.spring;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.modulekit.api.bootstrap.SafetySingletonInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.springframework.util.Assert;

/**
 * Description: Spring框架ApplicationContextListener，用于监听上下文加载完成事件
 * 在ContextRefreshedEvent事件触发时，安全确保所有单例都已完成加载初始化。
 */
public final class SafeInitInitializer implements ApplicationListener<ContextRefreshedEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SafeInitInitializer.class);

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        Assert.notNull(event, "event must not be null");

        // The map keys are bean names, and the map holds every bean in that context that is
        // assignable to SafetySingletonInitializer.
        Map<String, SafetySingletonInitializer> safeInitializerMap =
                event.getApplicationContext().getBeansOfType(SafetySingletonInitializer.class);

        
        List<Map.Entry<String, SafetySingletonInitializer>> safeInitializers = sortByValues(safeInitializerMap);
        
        for (Map.Entry<String, SafetySingletonInitializer> entry : safeInitializers) {
            String beanName = entry.getKey();
            SafetySingletonInitializer singletonInitializer = entry.getValue();
            singletonInitializer.safeInit();

            LOGGER.info("已扫描到并安全加载单例bean：" + beanName);
        }

    }

    private List<Map.Entry<String, SafetySingletonInitializer>> sortByValues(Map<String, SafetySingletonInitializer> map) {
        List<Map.Entry<String, SafetySingletonInitializer>> list = new ArrayList<>(map.entrySet());

        // 通过比较器实现比较排序
        Collections.sort(list, new Comparator<Map.Entry<String, SafetySingletonInitializer>>() {
            @Override
            public int compare(Map.Entry<String, SafetySingletonInitializer> entry1, Map.Entry<String, SafetySingletonInitializer> entry2) {
                Assert.notNull(entry1, "entry1 cannot be null");
                Assert.notNull(entry2, "entry2 cannot be null");

                // Ordered and PriorityOrdered values or an @Order annotation decide the order,
                // lowest first, and beans with none go last: @Order(1) runs before @Order(5),
                // which runs before an unannotated bean. Collections.sort is stable, so ties keep
                // the map's iteration order.
                return AnnotationAwareOrderComparator.INSTANCE.compare(entry1.getValue(), entry2.getValue());
               
            }
        });
        return list;
    }

}
