/*
 * A fastjson value filter that replaces the value of any property whose matching field carries
 * SensitiveField with a fixed masking message, and passes other values through unchanged. The
 * field lookup is reflective, so its result is cached per class and property name in a Guava
 * LoadingCache. Entries expire one minute after last access. An absent Optional means no
 * replacement. A single shared INSTANCE is used by DebugLogUtils.
 */
package com.prirarix.rcos.sk.base.debug;

import com.alibaba.fastjson.serializer.ValueFilter;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

final class SensitiveFieldFilter implements ValueFilter {

    public static final SensitiveFieldFilter INSTANCE = new SensitiveFieldFilter();

    /**
     * The loader returns Optional because a Guava LoadingCache cannot hold null, so the "not
     * sensitive" answer is cached as absent.
     */
    private final LoadingCache<CacheKey, Optional<Object>> filterValueCache = CacheBuilder.newBuilder()
            .expireAfterAccess(1, TimeUnit.MINUTES).build(new InnerCacheLoader());

    private SensitiveFieldFilter() {

    }

    @Override
    public Object process(Object object, String name, @Nullable Object value) {
        Assert.notNull(object, "object is not null");
        Assert.hasText(name, "name is not null");

        // Null values stay null, so a null sensitive field is logged as null rather than masked.
        if (value == null) {

            return null;
        }

        // or(value) yields the cached masking message when present, otherwise the original value.
        return filterValueCache.getUnchecked(new CacheKey(object.getClass(), name)).or(value);
    }

    /**
     * Pairs the serialized object's class with the property name.
     */
    private static final class CacheKey {

        private final Class<?> type;

        private final String fieldName;

        CacheKey(Class<?> type, String fieldName) {
            super();
            this.type = type;
            this.fieldName = fieldName;
        }

        @Override
        public int hashCode() {
            // Reflection-based hashing and equality compare type and fieldName, so keys built from
            // the same class and name hit the same cache entry.
            return HashCodeBuilder.reflectionHashCode(this);
        }

        @Override
        public boolean equals(@Nullable Object obj) {

            return EqualsBuilder.reflectionEquals(obj, this);
        }

        public Class<?> getType() {
            return type;
        }

        public String getFieldName() {
            return fieldName;
        }

    }

    private static final class InnerCacheLoader extends CacheLoader<CacheKey, Optional<Object>> {

        @Override
        public Optional<Object> load(SensitiveFieldFilter.CacheKey key) throws Exception {
            Assert.notNull(key, "key is not null");

            String fieldName = key.getFieldName();

            // findField also searches superclasses. A property with no field of that name, such as
            // one backed only by a getter, yields absent and is never masked.
            Field field = ReflectionUtils.findField(key.getType(), fieldName);

            if (field == null) {

                return Optional.absent();
            }

            SensitiveField sensitiveField = field.getAnnotation(SensitiveField.class);

            if (sensitiveField == null) {

                return Optional.absent();
            }

            // Example: with the default placeholder "*", the logged value becomes 敏感字段，替换为<*>.
            return Optional.of("敏感字段，替换为<" + sensitiveField.placeholder() + ">");
        }

    }
}
