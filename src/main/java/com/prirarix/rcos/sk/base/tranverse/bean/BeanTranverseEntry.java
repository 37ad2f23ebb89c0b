/*
 * Records one field of one bean instance during traversal, together with the chain of entries
 * leading to it from the root. Construction resolves the field's getter by introspecting the
 * declaring class, builds the chain by copying the parent's list and appending itself, and then
 * invokes the getter at once. The value is therefore captured when the entry is enqueued, and
 * getter or introspection failures surface from the constructor. The remaining methods expose the
 * field's type, name, annotations and a dotted chain string built from that list.
 */
package com.prirarix.rcos.sk.base.tranverse.bean;

import com.google.common.collect.Lists;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;
import com.prirarix.rcos.sk.base.annotation.ValidationAnnotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 
 * Description: bean遍历对象项，存储遍历路径信息
 * 
 * 主要在Bean的属性队列中使用
 */
public class BeanTranverseEntry {

    /**
     * 属性所在类(内部属性不确定为根Bean还是继承类)
     */
    private final Class<?> beanType;
    /**
     * 属性所在Bean的值，用于确定该属性的值
     */
    private final Object beanValue;
    /**
     * 属性对象
     */
    private final Field beanField;
    /**
     * 属性对应的bean的读取方法
     */
    private final Method readMethod;
    /**
     * 属性所在完整链路信息
     */
    private final List<BeanTranverseEntry> beanEntryList;
    
    /**
     * 属性值，可能为null
     */
    @Nullable
    private final Object fieldValue;
    
    /**
     * 构造函数
     * @param beanType bean的类别，可能是<code>{@link BeanFieldTranverseHandler}</code>中的根Bean类型，
     *                 也可能是其基类的类，均不能为null
     * @param beanField 属性对象，不为null
     * @param beanValue 属性值所在的父Bean，不为null
     * @throws Exception 异常信息
     */
    BeanTranverseEntry(Class<?> beanType, Field beanField, Object beanValue) throws Exception{
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(beanField, "beanField is not null");
        Assert.notNull(beanValue, "bean is not null");
        
        this.beanType = beanType;
        this.beanValue = beanValue;
        this.beanField = beanField;
        // The read method must be resolved before the value, since resolveFieldValue invokes it.
        this.readMethod = resolveReadMethod();
        // With no parent the chain holds only this entry, which marks it as a field of the root
        // bean.
        this.beanEntryList = resolveOwnerFieldList(null);
        this.fieldValue = resolveFieldValue();
    }
    
    /**
     * 构造函数
     * @param beanType bean的类别，可能是<code>{@link BeanFieldTranverseHandler}</code>中的根Bean类型，
     *          也可能是其基类的类，均不能为null
     * @param beanField 属性对象，不为null
     * @param beanValue 属性值所在的父Bean，不为null
     * @param parentBeanEntry 父Entry
     * @throws Exception 异常信息
     */
    BeanTranverseEntry(Class<?> beanType, Field beanField, Object beanValue, BeanTranverseEntry parentBeanEntry) throws Exception{
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(beanField, "beanField is not null");
        Assert.notNull(parentBeanEntry, "parentBeanEntry is not null");
        Assert.notNull(beanValue, "bean is not null");
        
        this.beanType = beanType;
        this.beanValue = beanValue;
        this.beanField = beanField;
        this.readMethod = resolveReadMethod();
        // Example: a parent chain [schoolType, school] plus this field name gives [schoolType,
        // school, name].
        this.beanEntryList = resolveOwnerFieldList(parentBeanEntry);
        this.fieldValue = resolveFieldValue();
    }

    /**
     * 通过读取方法获取属性值，返回值可能为<code>null</code>
     * @throws IllegalArgumentException 参数非法异常
     * @throws IllegalAccessException 非法访问异常
     * @throws InvocationTargetException 无效的目标异常
     */
    private Object resolveFieldValue() throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // May return null, which callers treat as a value with no sub-fields.
        return readMethod.invoke(beanValue);
    }

    /**
     * 解析当前所在的字段链
     * @param parentBeanEntry 父Entry，可能为<code>null</code>
     */
    private List<BeanTranverseEntry> resolveOwnerFieldList(BeanTranverseEntry parentBeanEntry) {
        List<BeanTranverseEntry> beanEntryList = Lists.newArrayList();
        if(parentBeanEntry != null) {
            // Copying instead of sharing keeps the parent's own chain unchanged when this entry is
            // appended below.
            beanEntryList.addAll(parentBeanEntry.beanEntryList);
        }
        beanEntryList.add(this);
        
        return beanEntryList;
    }

    /**
     * 获取属性对应的对象读取方法
     * @throws IllegalArgumentException 当字段没有对应的属性描述时，抛出异常
     */
    private Method resolveReadMethod() {
        // The declaring class is used rather than beanType, so an inherited field is matched
        // against the superclass that declares it.
        Class<?> declareClass = beanField.getDeclaringClass();
        PropertyDescriptor descriptor = getPropertyDescriptor(declareClass, beanField.getName());
        // A field with no same-named property, or a property without a getter, fails here with
        // IllegalArgumentException from Spring's Assert.
        Assert.notNull(descriptor, "类[" + declareClass + "]中的字段[" + beanField.getName() + "]的get方法与字段名必须一致");
        Method method = descriptor.getReadMethod();
        Assert.notNull(method, "类[" + declareClass + "]中的字段[" + beanField.getName() + "]的get方法与字段名必须一致");
        return method;
    }

    /**
     * 获取字段上直接由<code>{@link ValidationAnnotation}</code>标注的校验注解
     * <p>
     * 仅识别直接标注了<code>{@link ValidationAnnotation}</code>的注解，经其它注解间接标注的不会被识别
     * </p>
     */
    public Annotation[] getValidationAnnotations() {
        List<Annotation> annoList = new LinkedList<>();

        Annotation[] annos = beanField.getAnnotations();
        for (Annotation anno : annos) {
            // True when the annotation's own type carries ValidationAnnotation directly;
            // meta-annotations further up are not followed.
            boolean declaredLocally = AnnotationUtils.isAnnotationDeclaredLocally(ValidationAnnotation.class, anno
                    .annotationType());
            if (declaredLocally) {
                annoList.add(anno);
            }
        }
        // Returns an empty array when no validation annotation is present.
        return annoList.toArray(new Annotation[annoList.size()]);
    }

    /**
     * 获取字段值
     */
    public Object getFieldValue() {
        return fieldValue;
    }

    /**
     * 获取属性类型
     */
    public Class<?> getFieldType() {
        // The declared type of the field, not the runtime class of its value.
        return beanField.getType();
    }

    /**
     * 获取属性的名称， 属性的变量名
     */
    public String getFieldName() {
        return beanField.getName();
    }

    /**
     * 获取字段链最顶层字段所在Bean的Class
     */
    public Class<?> getRootBeanType() {
        // The first chain element is the top-level entry, and the list always holds at least this
        // entry, so next() cannot fail.
        return beanEntryList.iterator().next().beanType;
    }

    /**
     * 获取字段声明的类型
     * @return 非空字段声明的类型
     */
    public Class<?> getFieldDeclareClass() {
        return beanField.getDeclaringClass();
    }

    /**
     * 是否为继承类的字段
     */
    public boolean isParentRequestType() {
        Class<?> declareClass = beanField.getDeclaringClass();
        Class<?> currentClass = getRootBeanType();
        // The root type itself does not count; the result is true only when the declaring class is
        // a proper supertype, e.g. a field declared in Person while the root type is Student
        // extends Person.
        if(declareClass == currentClass) {
            return false;
        }

        return declareClass.isAssignableFrom(currentClass);
    }
    
    /**
     * 获取当前字段在所处Bean中的链路信息
     * @return 字符串形式的字段信息，如schoolType.school.name
     */
    public String toFieldChain() {
        StringBuilder sb = new StringBuilder();
        for(BeanTranverseEntry entry : beanEntryList) {
            sb.append(entry.beanField.getName());
            sb.append(".");
        }
        // Drops the trailing dot; the chain is never empty, so the builder holds at least one name
        // and a dot.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 判断当前属性是否标注有指定的注解
     * @param type 注解的类
     * @return true 标注过；否则，false
     */
    public boolean hasAnnotation(Class<? extends Annotation> type) {
        Assert.notNull(type, "annotationType is not null");
        // Only annotations present on the field itself are checked.
        return beanField.getAnnotation(type) != null;
    }

    /**
     * 判断当前字段是否为基本类型(如int、boolean、double等)
     */
    public boolean isPrimitiveField() {
        return beanField.getType().isPrimitive();
    }
    /**
     * 获取字段属性描述对象（以内省的方式获取，按属性名匹配）
     * @param beanClass bean的类对象
     * @param propertyName 字段名称
     * @return 字段属性描述对象，未找到时返回null
     */
    private PropertyDescriptor getPropertyDescriptor(Class<?> beanClass, String propertyName) {
        try {
            // Linear scan by property name; introspection errors are wrapped in RuntimeException,
            // and null is returned when no name matches.
            for (PropertyDescriptor pd : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
                if(pd.getName().equals(propertyName)) {
                    return pd;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}
