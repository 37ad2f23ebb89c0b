/*
 * Reads a service interface's annotations and method signatures by reflection and stores one
 * MetaDataConfig per declared method in the cache that MetaDataConfigCache returns for the class.
 * parseAndCacheClassMetaDataConfig resolves the class-level group once. For each method it then
 * builds a config from the @ApiAction value, the @OneWay flag, the generic return type, and a
 * classification of every parameter as session, session alias, attachment or data. The role passed
 * in changes only how attachment parameters rank against session parameters. The same invoker and
 * group are stamped on every config of the class.
 */
package com.prirarix.rcos.sk.connectkit.tcp.parser;

import com.prirarix.rcos.sk.connectkit.api.annotation.ApiAction;
import com.prirarix.rcos.sk.connectkit.api.annotation.ApiGroup;
import com.prirarix.rcos.sk.connectkit.api.annotation.OneWay;
import com.prirarix.rcos.sk.connectkit.api.annotation.tcp.SessionAlias;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.util.ConfigPropertyUtil;
import com.prirarix.rcos.sk.connectkit.tcp.cache.MetaDataConfigCache;
import com.prirarix.rcos.sk.connectkit.tcp.cache.data.MetaDataConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;

/**
 * Description: 解析接口配信息
 */
public class MetaDataParser {

    /**
     * handle解析调用结果，如果解析成功，缓解当前clazz的接口信息
     *
     * @param clazz clazz不能为空
     * @param metaDataRole metaDataRole 不能为空
     * @param invoker invoker
     */
    public static void parseAndCacheClassMetaDataConfig(Class<?> clazz, MetaDataConfig.MetaDataRole metaDataRole,
            Invoker<?> invoker) {
        // All three inputs are checked before the cache is touched, so a null input fails with
        // IllegalArgumentException and nothing is stored.
        Assert.notNull(clazz, "clazz is null.");
        Assert.notNull(metaDataRole, "metaDataRole is null.");
        Assert.notNull(invoker, "invoker is null.");
        MetaDataConfigCache cache = MetaDataConfigCache.getCache(clazz);
        String apiGroup = parseApiGroup(clazz);
        // getDeclaredMethods returns only methods declared on this type, not inherited ones, and
        // every one of them must carry @ApiAction or parsing stops with an exception.
        Method[] declaredMethods = clazz.getDeclaredMethods();
        for (Method method : declaredMethods) {
            MetaDataConfig metaDataConfig = parseMetaDataConfigFromMethod(metaDataRole, method);
            metaDataConfig.setApiGroup(apiGroup);
            metaDataConfig.setInvoker(invoker);
            cache.put(method, metaDataConfig);
        }
    }

    private static MetaDataConfig parseMetaDataConfigFromMethod(MetaDataConfig.MetaDataRole metaDataRole,
            Method method) {
        MetaDataConfig metaDataConfig = new MetaDataConfig(metaDataRole, method);
        metaDataConfig.setApiAction(parseApiAction(method));
        metaDataConfig.setOneWay(method.isAnnotationPresent(OneWay.class));
        metaDataConfig.setReturnType(method.getGenericReturnType());
        Class<?>[] paramTypes = method.getParameterTypes();
        Annotation[][] annotationArray = method.getParameterAnnotations();
        int paramCount = paramTypes.length;
        metaDataConfig.setParamCount(paramCount);
        // Each parameter takes the first matching branch, so branch order settles ties. On the
        // REFERENCE side an attachment type is matched before Session, while on the service side
        // Session and @SessionAlias come first. A type implementing both Session and
        // ConnectorAttachment is therefore an attachment for references and a session for
        // services.
        for (int i = 0; i < paramCount; ++i) {
            // 解析方法参数， 方法参数不能重叠
            if (metaDataRole == MetaDataConfig.MetaDataRole.REFERENCE
                    && ConnectorAttachment.class.isAssignableFrom(paramTypes[i])) {
                // reference端，ConnectorAttachment参数
                metaDataConfig.setAttachmentParamIndexMustAbsent(i);
            } else if (Session.class.isAssignableFrom(paramTypes[i])) {
                // session参数
                metaDataConfig.setSessionParamIndexMustAbsent(i);
                // Recording the session kind lets TcpInvoker.getConnection decide whether to read
                // the argument as a Session and take its id, or as a String id.
                metaDataConfig.setSessionParamType(MetaDataConfig.SessionParamType.SESSION);
            } else if (hasSessionAlias(annotationArray[i])) {
                // sessionAlias参数
                if (!String.class.isAssignableFrom(paramTypes[i])) {
                    // The alias argument is later used directly as a connection id, so only String
                    // is accepted; for example, @SessionAlias on a Long parameter fails here.
                    throw new IllegalArgumentException("@SessionAlias param must be String type. method:" + method);
                }
                metaDataConfig.setSessionParamIndexMustAbsent(i);
                metaDataConfig.setSessionParamType(MetaDataConfig.SessionParamType.SESSION_ALIAS);
            } else if (ConnectorAttachment.class.isAssignableFrom(paramTypes[i])) {
                // 业务端，ConnectorAttachment参数时，该参数为附件数据参数
                metaDataConfig.setAttachmentParamIndexMustAbsent(i);
            } else {
                // 最后，解析数据参数
                metaDataConfig.setDataParamIndexMustAbsent(i);
                // Any parameter not matched above is the data parameter. Its generic type is kept,
                // so List<Foo> is stored as the parameterized type rather than the raw List.
                metaDataConfig.setDataParamType(method.getGenericParameterTypes()[i]);
            }

        }
        return metaDataConfig;
    }

    private static boolean hasSessionAlias(Annotation[] annotations) {
        if (ArrayUtils.isEmpty(annotations)) {
            return false;
        }
        for (Annotation annotation : annotations) {
            Class<? extends Annotation> annotationType = annotation.annotationType();
            if (SessionAlias.class == annotationType) {
                return true;
            }
        }
        return false;
    }

    private static String parseApiAction(Method method) {
        ApiAction annotation = AnnotationUtils.getAnnotation(method, ApiAction.class);
        Assert.notNull(annotation, "@ApiAction must config for method:" + method);
        // The value is trimmed before placeholder resolution, so " ${x} " resolves the same as
        // "${x}".
        return ConfigPropertyUtil.resolvePlaceholders(annotation.value().trim());
    }

    private static String parseApiGroup(Class<?> clazz) {
        ApiGroup annotation = AnnotationUtils.getAnnotation(clazz, ApiGroup.class);
        // A class without @ApiGroup gets an empty group rather than null.
        return annotation == null ? "" : ConfigPropertyUtil.resolvePlaceholders(annotation.value().trim());
    }
}
