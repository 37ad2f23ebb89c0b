/*
 * Holds per-method metadata describing how one method signature maps onto a TCP call. It records
 * which side the method belongs to (sender REFERENCE or receiver SERVICE), the group and action
 * names, a one-way flag and the return type. It also holds the parameter count, the positions of
 * the session, attachment and data parameters, and the Invoker that dispatches the call. Role and
 * method are fixed and checked non-null at construction; every other field is filled in afterwards
 * through setters. The three index setters ending in MustAbsent accept a value only once per
 * instance, so declaring the same kind of parameter twice on one method fails instead of
 * overwriting. DefaultTcpFrameCodec fetches these records by route key and role and reads the data
 * parameter type or the return type to retype incoming JSON business data.
 */
package com.prirarix.rcos.sk.connectkit.tcp.cache.data;

import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.springframework.util.Assert;

/**
 * Description: 方法元数配置（发送和接收各维护一份该元数据配置）
 */
public class MetaDataConfig {

    /**
     * 元数据角色，发送方则为REFERENCE，接收方则为SERVICE
     */
    private final MetaDataRole metaDataRole;

    /**
     * 元数据所对应的方法对象
     */
    private final Method method;

    /**
     * 接口分组名称
     */
    private String apiGroup;

    /**
     * 接口功能名称
     */
    private String apiAction;

    /**
     * 是否为单向调用
     */
    private boolean oneWay;

    /**
     * 返回类型
     */
    private Type returnType;

    /**
     * 方法签名的参数个数
     */
    private int paramCount;

    /**
     * int 代表在方法签名中声明的方法参数索引下标（从0开始）
     */
    private Integer sessionParamIndex;

    /**
     * 声明的Session类型
     */
    private SessionParamType sessionParamType;

    /**
     * 声明的连接附加信息参数索引
     */
    private Integer attachmentParamIndex;

    /**
     * 声明的数据参数索引
     */
    private Integer dataParamIndex;

    /**
     * 声明的数据参数类型
     */
    private Type dataParamType;

    /**
     * 反调逻辑封装对象
     */
    private Invoker<?> invoker;

    /**
     * 构造方法
     *
     * @param metaDataRole 元数据角色，发送方则为REFERENCE，接收方则为SERVICE
     * @param method 元数据所对应的方法对象
     */
    public MetaDataConfig(MetaDataRole metaDataRole, Method method) {
        // Both checks run before any assignment, so a null role or method makes Spring's Assert
        // throw IllegalArgumentException and no instance is created.
        Assert.notNull(metaDataRole, "metaDataRole is null.");
        Assert.notNull(method, "method is null.");

        this.metaDataRole = metaDataRole;
        this.method = method;
    }

    /**
     * Description:获取当前元数配置对象所载的一端，发送方则为REFERENCE，接收方则为SERVICE
     *
     * @return 发送方则为REFERENCE，接收方则为SERVICE
     */
    public MetaDataRole getMetaDataRole() {
        return metaDataRole;
    }

    /**
     * Description:获取当前元数对应方法对象
     *
     * @return 元数据所对应的方法
     */
    public Method getMethod() {
        return method;
    }

    /**
     * Description:获取接口分组名称
     *
     * @return 接口分组名称
     */
    public String getApiGroup() {
        return apiGroup;
    }

    /**
     * Description:设置接口分组名称
     *
     * @param apiGroup 接口分组名称
     */
    public void setApiGroup(String apiGroup) {
        this.apiGroup = apiGroup;
    }

    /**
     * Description:获取接口功能名称
     *
     * @return 接口功能名称
     */
    public String getApiAction() {
        return apiAction;
    }

    /**
     * Description:设置接口功能名称
     *
     * @param apiAction 接口功能名称
     */
    public void setApiAction(String apiAction) {
        this.apiAction = apiAction;
    }

    /**
     * Description:获取接口是否是单向调用
     *
     * @return 是否单向调用
     */
    public boolean isOneWay() {
        return oneWay;
    }

    /**
     * Description:设置接口是否是单向调用
     *
     * @param oneWay 是否单向调用
     */
    public void setOneWay(boolean oneWay) {
        this.oneWay = oneWay;
    }

    /**
     * Description:获取接口返回值
     *
     * @return 接口标注的返回类型
     */
    public Type getReturnType() {
        return returnType;
    }

    /**
     * Description:设置接口返回值
     *
     * @param returnType 接口标注的返回类型
     */
    public void setReturnType(Type returnType) {
        // For a REFERENCE record this is the type DefaultTcpFrameCodec converts JSON business data
        // to when a response frame arrives.
        this.returnType = returnType;
    }

    /**
     * Description:获取Session所在参数位置
     *
     * @return 接口标注的Session参数位置
     */
    public Integer getSessionParamIndex() {
        // The index is boxed so that null means no session parameter was declared, while 0 is a
        // valid position meaning the first parameter.
        return sessionParamIndex;
    }

    /**
     * Description:设置Session所在参数位置，不允许重复设置
     *
     * @param sessionParamIndex 接口标注的Session参数下标
     */
    public void setSessionParamIndexMustAbsent(Integer sessionParamIndex) {
        // Null is rejected first. Then any earlier value causes the exception, even an identical
        // one: calling with 0 and then 0 again fails. The message embeds the reflective toString,
        // which includes the method, to show which signature collided.
        Assert.notNull(sessionParamIndex, "sessionParamIndex is null.");
        if (this.sessionParamIndex != null) {
            throw new IllegalArgumentException("session param cannot declare repeated. config is:" + this.toString());
        }
        this.sessionParamIndex = sessionParamIndex;
    }

    /**
     * Description:获取连接附加信息所在参数位置
     *
     * @return 接口标注的Attachment参数位置
     */
    public Integer getAttachmentParamIndex() {
        // Null means no attachment parameter was declared; otherwise the value is a zero-based
        // position in the signature.
        return attachmentParamIndex;
    }

    /**
     * Description:设置连接附加信息所在参数位置，不允许重复设置
     *
     * @param attachmentParamIndex 接口标注的Attachment参数位置
     */
    public void setAttachmentParamIndexMustAbsent(Integer attachmentParamIndex) {
        // Follows the same once-only rule as the session index: a null argument fails the Assert,
        // and a second declaration throws IllegalArgumentException.
        Assert.notNull(attachmentParamIndex, "attachmentParamIndex is null.");
        if (this.attachmentParamIndex != null) {
            throw new IllegalArgumentException(
                    "connector attachment param cannot declare repeated. config is:" + this.toString());
        }
        this.attachmentParamIndex = attachmentParamIndex;
    }

    /**
     * Description:获取自定义数据所在的参数位置
     *
     * @return 接口标注的自定义数据参数位置
     */
    public Integer getDataParamIndex() {
        // Null means no data parameter was declared; otherwise the value is a zero-based position
        // in the signature.
        return dataParamIndex;
    }

    /**
     * Description:设置自定义数据所在的参数位置，不允许重复设置
     *
     * @param dataParamIndex 接口标注的自定义数据的参数位置
     */
    public void setDataParamIndexMustAbsent(Integer dataParamIndex) {
        // Follows the same once-only rule as the other two index setters, so a method can declare
        // at most one data parameter.
        Assert.notNull(dataParamIndex, "dataParamIndex is null.");
        if (this.dataParamIndex != null) {
            throw new IllegalArgumentException("data param cannot declare repeated. config is:" + this.toString());
        }
        this.dataParamIndex = dataParamIndex;
    }

    /**
     * Description:设置自定义数据的数据类型
     *
     * @param dataParamType 自定义数据的数据类型
     */
    public void setDataParamType(Type dataParamType) {
        // Unlike the index setters, this setter may overwrite an earlier value. For a SERVICE
        // record, DefaultTcpFrameCodec uses this type to convert the JSON business data of an
        // incoming request.
        this.dataParamType = dataParamType;
    }

    /**
     * Description:获取自定义数据的数据类型
     *
     * @return 自定义数据的数据类型
     */
    public Type getDataParamType() {
        return this.dataParamType;
    }

    /**
     * Description:获取反调对象（反调入口）
     *
     * @return 反调对象
     */
    public Invoker<?> getInvoker() {
        return invoker;
    }

    /**
     * Description:设置反调对象
     *
     * @param invoker 反调对象
     */
    public void setInvoker(Invoker<?> invoker) {
        // This is the object the record hands out as the call's dispatch entry. It may be replaced
        // at any time and may stay null if never set.
        this.invoker = invoker;
    }

    @Override
    public String toString() {
        // The output lists every field, including the Method and Invoker. It is the text embedded
        // in the duplicate-index exception messages.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Description:获取方法的参数个数
     *
     * @return 当前方法的参数个数
     */
    public int getParamCount() {
        return paramCount;
    }

    /**
     * Description:设置方法的参数个数
     *
     * @param paramCount 当前方法的参数个数
     */
    public void setParamCount(int paramCount) {
        // The count is stored as given and is not checked against any of the recorded parameter
        // indices.
        this.paramCount = paramCount;
    }

    /**
     * Description:获取声明的Session类型（Session/SessionAlias)
     *
     * @return 当前Session类型声明的类型
     */
    public SessionParamType getSessionParamType() {
        return sessionParamType;
    }

    /**
     * Description:设置声明的Session类型（Session/SessionAlias)
     *
     * @param sessionParamType 当前Session类型声明的类型
     */
    public void setSessionParamType(SessionParamType sessionParamType) {
        // This is set independently of sessionParamIndex; nothing here forces the two to be set
        // together.
        this.sessionParamType = sessionParamType;
    }

    /**
     * Description: 元数据配置类型
     */
    public enum MetaDataRole {
        /**
         * 发送方
         */
        REFERENCE,
        /**
         * 接收方
         */
        SERVICE
    }

    /**
     * Description: Session类型声明
     */
    public enum SessionParamType {
        /**
         * 声明的是Session类型
         */
        SESSION,
        /**
         * 声明的是SessionAlias类型
         */
        SESSION_ALIAS
    }
}
