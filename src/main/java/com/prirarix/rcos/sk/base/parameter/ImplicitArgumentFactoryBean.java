/*
 * Hands Spring the process-wide DefaultImplicitArgument from ImplicitArgumentHolder and declares
 * its type as WritableImplicitArgument, so injection points typed by either interface match.
 */
package com.prirarix.rcos.sk.base.parameter;

import org.springframework.beans.factory.FactoryBean;

/**
 * Description: 隐式传参实例工厂
 */
public final class ImplicitArgumentFactoryBean implements FactoryBean<ImplicitArgument> {

    @Override
    public ImplicitArgument getObject() throws Exception {
        return ImplicitArgumentHolder.singleton();
    }

    @Override
    public Class<?> getObjectType() {
        return WritableImplicitArgument.class;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }
}
