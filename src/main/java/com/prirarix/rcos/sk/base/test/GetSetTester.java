/*
 * Round-trips generated values through a bean's accessors to check that each property's getter
 * returns what its setter stored. The constructor records the target class's own instance fields
 * and the JavaBeans property descriptors found above a stop class. Callers may then register value
 * suppliers by type or by property name, and mark properties read-only, write-only or ignored, all
 * before runTest. runTest generates one value per remaining property, writes every value into a
 * fresh instance, then reads each back and throws IllegalStateException on the first mismatch. A
 * property marked read-only or write-only is reached through its same-named field.
 */
package com.prirarix.rcos.sk.base.test;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.BeanUtils;
import org.springframework.util.Assert;

/**
 * Description: GetSet简化测试类
 *
 */
public class GetSetTester {
    
    /**
     * Shared by every supplier and by the enum and array-length picks; it has no fixed seed, so
     * values differ between runs.
     */
    private static final Random RANDOM = new Random();
    
    /**
     * Fallback suppliers consulted after the per-instance registrations. Lookup is by exact Class,
     * so a property declared as a subtype, such as ByteArrayInputStream, misses the InputStream
     * entry.
     */
    private static final Map<Class<?>, Supplier<?>> DEFAULT_VALUE_CREATOR_MAP;
    
    static {
        // Primitive and wrapper types need separate entries because PropertyDescriptor reports the
        // declared type: int.class for an int property, Integer.class for an Integer one.
        Map<Class<?>, Supplier<?>> map = Maps.newHashMap();
        map.put(int.class, new Supplier<Integer>() {
            
            @Override
            public Integer get() {
                return RANDOM.nextInt();
            }
        });
        map.put(Integer.class, new Supplier<Integer>() {
            
            @Override
            public Integer get() {
                return RANDOM.nextInt();
            }
        });
        map.put(long.class, new Supplier<Long>() {
            
            @Override
            public Long get() {
                return RANDOM.nextLong();
            }
        });
        map.put(Long.class, new Supplier<Long>() {
            
            @Override
            public Long get() {
                return RANDOM.nextLong();
            }
        });
        map.put(double.class, new Supplier<Double>() {
            
            @Override
            public Double get() {
                return RANDOM.nextDouble();
            }
        });
        map.put(Double.class, new Supplier<Double>() {
            
            @Override
            public Double get() {
                return RANDOM.nextDouble();
            }
        });
        map.put(float.class, new Supplier<Float>() {
            
            @Override
            public Float get() {
                return RANDOM.nextFloat();
            }
        });
        map.put(Float.class, new Supplier<Float>() {
            
            @Override
            public Float get() {
                return RANDOM.nextFloat();
            }
        });
        map.put(byte.class, new Supplier<Byte>() {
            @Override
            public Byte get() {
                // The cast keeps only the low 8 bits, e.g. nextInt() of 300 becomes 44; the char
                // and short suppliers below truncate to 16 bits the same way.
                return (byte) RANDOM.nextInt();
            }
        });
        map.put(Byte.class, new Supplier<Byte>() {
            @Override
            public Byte get() {
                return (byte) RANDOM.nextInt();
            }
        });
        map.put(boolean.class, new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return RANDOM.nextBoolean();
            }
        });
        map.put(Boolean.class, new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return RANDOM.nextBoolean();
            }
        });
        map.put(char.class, new Supplier<Character>() {
            @Override
            public Character get() {
                return (char) RANDOM.nextInt();
            }
        });
        map.put(Character.class, new Supplier<Character>() {
            @Override
            public Character get() {
                return (char) RANDOM.nextInt();
            }
        });
        map.put(short.class, new Supplier<Short>() {
            @Override
            public Short get() {
                return (short) RANDOM.nextInt();
            }
        });
        map.put(Short.class, new Supplier<Short>() {
            @Override
            public Short get() {
                return (short) RANDOM.nextInt();
            }
        });
        // Arrays compare by reference in the final check, so this passes only if the getter
        // returns the very array the setter received.
        map.put(byte[].class, new Supplier<byte[]>() {            
            @Override
            public byte[] get() {
                byte [] data = new byte[32];
                RANDOM.nextBytes(data);
                return data;
            }
        });
        
        // Object has no value-based equals, so this too passes only when the getter returns the
        // stored instance itself.
        map.put(Object.class, new Supplier<Object>() {
            @Override
            public Object get() {
                return new Object();
            }
        });
        
        // An empty stream; like Object, it is compared by identity.
        map.put(InputStream.class, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(new byte[0]);
            }
        });
        
        map.put(UUID.class, new Supplier<UUID>() {
            @Override
            public UUID get() {
                return UUID.randomUUID();
            }
        });
        
        map.put(String.class, new Supplier<String>() {
            @Override
            public String get() {
                // The random suffix makes it unlikely that two String properties get equal values,
                // so a getter reading the wrong field shows up as a mismatch.
                return "测试字符串" + RANDOM.nextInt();
            }
        });
        
        map.put(String[].class, new Supplier<String[]>() {
            @Override
            public String[] get() {
                String [] ret = new String[3];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = "测试字符串" + RANDOM.nextInt();
                }
                return ret;
            }
        });
        // Frozen so that no tester can alter the shared defaults; per-tester overrides go in
        // byTypeValueCreatorMap instead.
        DEFAULT_VALUE_CREATOR_MAP = Collections.unmodifiableMap(map);
    }
    
    /**
     * Called once per property in each runTest, and its result is both written and used as the
     * expected value.
     */
    public interface Supplier<T> {
        
        T get();
        
    }
    
    /**
     * Per-type overrides checked before DEFAULT_VALUE_CREATOR_MAP, e.g. registering int.class here
     * replaces the random int default.
     */
    private final Map<Class<?>, Supplier<?>> byTypeValueCreatorMap = Maps.newHashMap();
    
    /**
     * Per-property overrides; these win over every type-based supplier.
     */
    private final Map<String, Supplier<?>> byNameValueCreatorMap = Maps.newHashMap();
    
    /**
     * Properties without a setter that runTest writes through their field; a setter-less property
     * missing from this set makes runTest throw.
     */
    private final Set<String> readOnlyProperties = Sets.newHashSet();
    
    /**
     * Properties without a getter that runTest reads through their field instead of failing.
     */
    private final Set<String> writeOnlyProperties = Sets.newHashSet();
    
    /**
     * Properties skipped entirely: no value is generated, written or compared for them.
     */
    private final Set<String> ignoreProperties = Sets.newHashSet();
    
    private final Class<?> targetClass;
    
    /**
     * Only non-static fields declared on targetClass itself, so read-only or write-only handling
     * of an inherited property fails with the field-not-found error.
     */
    private final Map<String, Field> fieldMap;
    
    /**
     * Descriptors from targetClass up to but excluding superClass; with the default Object stop
     * class, the class property derived from getClass is left out.
     */
    private final Map<String, PropertyDescriptor> pdMap;
    
    /**
     * superClass limits only the introspected properties, while fields are always taken from
     * targetClass alone.
     */
    public GetSetTester(Class<?> targetClass, Class<?> superClass) {
        Assert.notNull(targetClass, "targetClass is not null");
        Assert.notNull(superClass, "superClass is not null");
        Assert.isTrue(targetClass != Object.class, "不支持Object类型的测试");
        this.targetClass = targetClass;
        this.fieldMap = resolveFieldMap(superClass);
        this.pdMap = resolvePdMap(superClass);
    }
    
    public GetSetTester(Class<?> targetClass) {
        this(targetClass, Object.class);
    }
    
    /**
     * 注册类型值生成器
     * 
     * @param type 类型
     * @param supplier 值生成器
     */
    public void registerTypeValueCreator(Class<?> type, Supplier<?> supplier) {
        Assert.notNull(type, "type is not null");
        Assert.notNull(supplier, "supplier is not null");
        // Each type may be registered once; a second registration throws IllegalStateException
        // rather than replacing the first.
        Assert.state(!byTypeValueCreatorMap.containsKey(type), "类型[" + type + "]的构造器已注册");
        byTypeValueCreatorMap.put(type, supplier);
    }
    
    /**
     * 注册名称值生成器
     * 
     * @param name 名称
     * @param supplier 值生成器
     */
    public void registerNameValueCreator(String name, Supplier<?> supplier) {
        Assert.hasText(name, "name is not empty");
        // The name must match a property or a declared field, so a misspelled name fails at
        // registration instead of being silently unused.
        Assert.isTrue(pdMap.containsKey(name) || fieldMap.containsKey(name), "字段[" + name + "]不存在");
        Assert.notNull(supplier, "supplier is not null");
        Assert.state(!byNameValueCreatorMap.containsKey(name), "字段[" + name + "]的构造器已注册");
        byNameValueCreatorMap.put(name, supplier);
    }
    
    /**
     * 添加只读属性
     * 
     * @param name 属性名
     */
    public void addReadOnlyProperty(String name) {
        Assert.hasText(name, "name is not empty");
        readOnlyProperties.add(name);
    }
    
    /**
     * 添加只写属性
     * 
     * @param name 属性名
     */
    public void addWriteOnlyPropety(String name) {
        Assert.hasText(name, "name is not empty");
        writeOnlyProperties.add(name);
    }
    
    /**
     * 添加忽略属性
     * 
     * @param name 属性名
     */
    public void addIgnoreProperty(String name) {
        Assert.hasText(name, "name is not empty");
        ignoreProperties.add(name);
    }

    private Map<String, PropertyDescriptor> resolvePdMap(Class<?> superClass) {
        try {
            // With a stop class, getBeanInfo throws IntrospectionException unless superClass is an
            // ancestor of targetClass; it is rethrown unchecked.
            BeanInfo beanInfo = Introspector.getBeanInfo(targetClass, superClass);
            Map<String, PropertyDescriptor> pdMap = new HashMap<>();
            for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
                pdMap.put(pd.getName(), pd);
            }
            return pdMap;
        } catch (IntrospectionException e) {
            throw new RuntimeException(e);
        }
    }

    private Map<String, Field> resolveFieldMap(Class<?> superClass) {
        Map<String, Field> fieldMap = new HashMap<>();
        for (Field field : targetClass.getDeclaredFields()) {
            // Skip static fields and the field added by coverage instrumentation. Without this,
            // strict mode's field count would not match the property count.
            if (JacocoReflectionDistrubuteUtil.isJacocoField(field) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            fieldMap.put(field.getName(), field);
        }
        return fieldMap;
    }
    
    /**
     * 运行测试
     * 
     * @param strict 参数strict
     */
    public void runTest(boolean strict) {
        // Strict mode demands a one-to-one match between properties and fields with full get/set
        // pairs, so no exemption set may be used.
        if (strict) {
            Assert.isTrue(writeOnlyProperties.isEmpty(), "严格模式下writeOnlyProperties必须为空");
            Assert.isTrue(readOnlyProperties.isEmpty(), "严格模式下readOnlyProperties必须为空");
            Assert.isTrue(ignoreProperties.isEmpty(), "严格模式下ignoreProperties必须为空");
            // Equal sizes plus no property name missing from fieldMap mean the key sets are
            // identical; e.g. fields {a,b} and properties {a,c} pass the size check but leave c in
            // pdKeySet.
            Assert.isTrue(pdMap.size() == fieldMap.size(), 
                    "严格模式下所有字段必须有get/set, pdMap=[" + JSON.toJSONString(pdMap) + "], fieldMap=[" + JSON.toJSONString(fieldMap) + "]");
            // Copied before removeAll so that pdMap's own key set, and with it pdMap, is not
            // altered.
            Set<String> pdKeySet = Sets.newHashSet(pdMap.keySet());
            pdKeySet.removeAll(fieldMap.keySet());
            Assert.isTrue(pdKeySet.isEmpty(), "严格模式下所有字段必须有get/set, 多余的pdKeySet=[" + JSON.toJSONString(pdKeySet) + "]");
        }
        List<PropertyDescriptor> pdList = new ArrayList<>();
        for (PropertyDescriptor pd : pdMap.values()) {
            if (ignoreProperties.contains(pd.getName())) {
                continue;
            }
            pdList.add(pd);
        }
        
        // All values are generated before the instance exists, so a missing supplier fails before
        // any setter runs.
        Map<String, Object> fieldDataMap = new HashMap<>();
        for (PropertyDescriptor pd : pdList) {
            fieldDataMap.put(pd.getName(), genernateValue(pd));
        }
        // Needs a no-argument constructor on targetClass.
        Object targetObject = BeanUtils.instantiateClass(targetClass);
        // Every property is written before any is read, so a setter that overwrites another
        // property's field causes a mismatch on that other property.
        for (PropertyDescriptor pd : pdList) {
            writeFieldData(fieldDataMap, targetObject, pd);
        }
        for (PropertyDescriptor pd : pdList) {
            String name = pd.getName();
            Object except = fieldDataMap.get(name);
            Object value = readFieldData(fieldDataMap, targetObject, pd);
            // Guava Objects.equal accepts nulls and delegates to equals, so boxed primitives and
            // Strings compare by value while arrays and plain objects compare by identity.
            if (!Objects.equal(except, value)) {
                throw new IllegalStateException("类[" + targetClass + "]中的字段[" + name + "]的get/set测试失败，set的值为[" + except + "]，get得到的值为[" + value + "]");
            }
        }
    }
    
    /**
     * 运行测试
     */
    public void runTest() {
        runTest(false);
    }

    private Object readFieldData(Map<String, Object> fieldDataMap, Object targetObject, PropertyDescriptor pd) {
        String name = pd.getName();
        try {
            // A property may fall back to its same-named field only when it is listed in
            // writeOnlyProperties.
            Method readMethod = pd.getReadMethod();
            if (null != readMethod) {
                return readMethod.invoke(targetObject);
            }
            
            if (!writeOnlyProperties.contains(name)) {
                throw new IllegalStateException("类[" + targetClass + "]中的属性[" + name + "]需要配置get方法或者添加到writeOnlyProperties集合中");
            }
            Field field = fieldMap.get(name);
            if (null == field) {
                throw new IllegalStateException("类[" + targetClass + "]中属性[" + name + "]无法查询到对应的field，请确保get/set方法的属性名和字段名一致");
            }
            // Lets a private field be read without a getter.
            field.setAccessible(true);
            return field.get(targetObject);
        } catch (Exception e) {
            throw new RuntimeException("类[" + targetClass + "]中的属性[" + name + "]抛异常", e);
        }
    }

    private void writeFieldData(Map<String, Object> fieldDataMap, Object targetObject, PropertyDescriptor pd) {
        try {
            String name = pd.getName();
            Object value = fieldDataMap.get(name);
            Method writeMethod = pd.getWriteMethod();
            if (null != writeMethod) {
                writeMethod.invoke(targetObject, value);
                return;
            }
            
            // Mirrors readFieldData: only properties in readOnlyProperties may skip a missing
            // setter and set the field directly.
            if (!readOnlyProperties.contains(name)) {
                throw new IllegalStateException("类[" + targetClass + "]中的属性[" + name + "]需要配置set方法或者添加到readOnlyProperties集合中");
            }
            Field field = fieldMap.get(name);
            if (null == field) {
                throw new IllegalStateException("类[" + targetClass + "]中属性[" + name + "]无法查询到对应的field，请确保get/set方法的属性名和字段名一致");
            }
            field.setAccessible(true);
            field.set(targetObject, value);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the first matching source in order: per-name supplier, per-type supplier, default
     * supplier, random enum constant, new array, then the type's no-argument constructor.
     */
    private Object genernateValue(PropertyDescriptor pd) {
        String name = pd.getName();
        // 先查按名称设的
        if (byNameValueCreatorMap.containsKey(name)) {
            return byNameValueCreatorMap.get(name).get();
        }
        
        Class<?> type = pd.getPropertyType();
        
        // 再查按类型设的
        if (byTypeValueCreatorMap.containsKey(type)) {
            return byTypeValueCreatorMap.get(type).get();
        }
        // 再查默认的
        if (DEFAULT_VALUE_CREATOR_MAP.containsKey(type)) {
            return DEFAULT_VALUE_CREATOR_MAP.get(type).get();
        }
        if (type.isEnum()) {
            Object [] enumValues = type.getEnumConstants();
            // An enum with no constants makes nextInt(0) throw IllegalArgumentException here.
            return enumValues[RANDOM.nextInt(enumValues.length)];
        }
        if (type.isArray()) {
            // Length 0 to 4 with default elements, e.g. new int[3] of zeros, compared later by
            // reference.
            return Array.newInstance(type.getComponentType(), RANDOM.nextInt(5));
        }
        // 默认通过类本身的构造器获取
        try {
            // Interfaces, abstract types and classes without a usable no-argument constructor end
            // up here, and the resulting error means a supplier must be registered for that type.
            return type.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("类[" + targetClass + "]中的字段[" + name + "]类型为[" + type + "]，未注册值生成器", e);
        }
    }
}
