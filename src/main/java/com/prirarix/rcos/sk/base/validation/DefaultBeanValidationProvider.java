/*
 * Validates beans and method arguments by pairing a traversal handler with a visitor. validateBean
 * walks bean fields with a BeanFieldTranverseHandler and a DefaultBeanValidationVisitor, while
 * validateObject and validateMethod walk values with a DefaultTranverseEntryVisitor. Each method
 * checks its arguments first, lets an AnnotationValidationException pass through unchanged and
 * converts any other exception with ExceptionUtil. No state is shared between calls, because each
 * call builds a fresh handler and visitor.
 */
package com.prirarix.rcos.sk.base.validation;

import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.exception.ExceptionUtil;
import com.prirarix.rcos.sk.base.tranverse.BeanFieldVisitor;
import com.prirarix.rcos.sk.base.tranverse.TranverseEntryVisitor;
import com.prirarix.rcos.sk.base.tranverse.bean.BeanFieldTranverseHandler;
import com.prirarix.rcos.sk.base.tranverse.method.BeanFieldValueTraverseHandler;
import com.prirarix.rcos.sk.base.tranverse.method.DefaultMethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.method.MethodParameterValueTranverseHandler;

import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: javabean校验接口默认实现
 * <p>
 *   提供API对javabean进行校验，校验带有ValidationAnnotation的字段
 * </p>
 */
public class DefaultBeanValidationProvider implements BeanValidationProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public void validateBean(Class<?> beanType, Object bean) throws AnnotationValidationException {
        // The checks are repeated here, not left to BeanValidationUtil, so a caller using the
        // provider directly gets the same IllegalArgumentException for a null or mismatched bean.
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(bean, "bean is not null");
        Assert.isInstanceOf(beanType, bean);

        // The handler is built outside the try, so an exception from its construction propagates
        // without conversion.
        BeanFieldTranverseHandler handler = BeanFieldTranverseHandler.newInstance(beanType, bean);

        try {
            BeanFieldVisitor visitor = DefaultBeanValidationVisitor.newInstance(beanType);
            // The handler passes each field to the visitor, and the first failing rule ends the
            // walk by throwing.
            handler.tranverse(visitor);
        } catch (AnnotationValidationException e) {
            // Rethrown unchanged so the caller still sees the failing field chain, annotation and
            // value.
            throw e;
        } catch (Exception e) {
            // Any other checked exception from the visitor or traversal is turned into a runtime
            // exception, because this method declares only AnnotationValidationException.
            throw ExceptionUtil.convertToRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validateObject(Class<?> beanType, Object bean) throws AnnotationValidationException {
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(bean, "bean is not null");
        Assert.isInstanceOf(beanType, bean);

        // Unlike validateBean, this walks values and uses the entry visitor, which checks only the
        // validation annotations present and does not demand one on every field.
        BeanFieldValueTraverseHandler handler = new BeanFieldValueTraverseHandler(beanType, bean);

        try {
            TranverseEntryVisitor visitor = new DefaultTranverseEntryVisitor();
            handler.tranverse(visitor);
        } catch (AnnotationValidationException e) {
            throw e;
        } catch (Exception e) {
            throw ExceptionUtil.convertToRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validateMethod(Method method, Object[] args) throws AnnotationValidationException {

        Assert.notNull(method, "method is not null");
        Assert.notNull(args, "args is not null");

        // The handler pairs each element of args with a parameter of method, using the default
        // name resolver.
        MethodParameterValueTranverseHandler handler = new MethodParameterValueTranverseHandler(method, args, DefaultMethodParameterNameResolver.INSTANCE);

        try {
            TranverseEntryVisitor visitor = new DefaultTranverseEntryVisitor();
            handler.tranverse(visitor);
        } catch (AnnotationValidationException e) {
            throw e;
        } catch (Exception e) {
            throw ExceptionUtil.convertToRuntimeException(e);
        }
    }

}
