/*
 * Checks each bean field reached by a BeanFieldTranverseHandler against its validation
 * annotations, using one Validator created per visitor. A field with no validation annotations is
 * rejected with IllegalStateException unless it carries Nullable or is primitive, so every other
 * field must declare a rule. The root type given to newInstance appears only in those messages,
 * and newInstance is the only way to create a visitor.
 */
package com.prirarix.rcos.sk.base.validation;

import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.tranverse.BeanFieldVisitor;
import com.prirarix.rcos.sk.base.tranverse.bean.BeanTranverseEntry;
import com.prirarix.rcos.sk.base.validator.Validator;
import com.prirarix.rcos.sk.base.validator.ValidatorFactory;

import java.lang.annotation.Annotation;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: BeanField校验访问者，使用SK提供的默认校验规则
 */
class DefaultBeanValidationVisitor implements BeanFieldVisitor {

    /**
     * Created once per visitor and reused for every field it visits.
     */
    private final Validator validator = ValidatorFactory.create();

    private final Class<?> rootBeanType;

    private DefaultBeanValidationVisitor(Class<?> rootBeanType) {
        this.rootBeanType = rootBeanType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visit(BeanTranverseEntry entry) throws Exception {
        Assert.notNull(entry, "beanEntry is not null");

        Annotation[] annotations = entry.getValidationAnnotations();
        // ArrayUtils.isEmpty treats null and a zero-length array alike, so both go to the
        // missing-annotation check.
        if (ArrayUtils.isEmpty(annotations)) {
            checkIfAnnotationEmpty(entry, annotations);
            // Return once the field is accepted as exempt, since there are no rules to run.
            return;
        }

        Class<?> fieldType = entry.getFieldType();
        Object fieldValue = entry.getFieldValue();

        for (Annotation annotation : annotations) {
            // Annotations are tried in array order, and the first failure stops the loop, so later
            // rules on that field are not checked.
            if (!validator.validate(annotation, fieldType, fieldValue)) {
                throw new AnnotationValidationException(entry.toFieldChain(), annotation, fieldValue);
            }
        }
    }

    private void checkIfAnnotationEmpty(BeanTranverseEntry entry, Annotation[] annotations) {
        if (entry.hasAnnotation(Nullable.class)) {
            return;
        }

        // A primitive field cannot hold null, so it is accepted without a rule.
        if (entry.isPrimitiveField()) {
            return;
        }

        // A field inherited from a parent request type gets a message that also names its
        // declaring class.
        if (entry.isParentRequestType()) {
            Class<?> fieldDeclareClass = entry.getFieldDeclareClass();
            throw new IllegalStateException("类型[" + rootBeanType
                + "]的父类[" + fieldDeclareClass + "]中的字段[" + entry.toFieldChain() + "]必须包含校验注解");
        }

        throw new IllegalStateException("类型[" + rootBeanType + "]中的字段[" + entry.toFieldChain() + "]必须包含校验注解");
    }

    /**
     * 构造方法
     * @param rootBeanType 根bean类型
     * @return 校验visitor
     */
    static BeanFieldVisitor newInstance(Class<?> rootBeanType) {
        Assert.notNull(rootBeanType, "rootBeanType is not null");

        return new DefaultBeanValidationVisitor(rootBeanType);
    }
}
