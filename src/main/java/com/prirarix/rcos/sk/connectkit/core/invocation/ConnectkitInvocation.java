/*
 * Captures one call to a remote interface method: the reflected method, its declaring interface,
 * parameter types, arguments and the RemoteURL it targets, plus an attachment and a retry flag.
 * Timeout and retry count are worked out on each call. The code looks for a MethodConfig named
 * after the interface and method in the URL's config set, falls back to the URL's own value, and
 * then to 0. Content, cookie and header operations are not supported here and throw
 * UnsupportedOperationException. The connector manager is read straight from the RemoteURL.
 */
package com.prirarix.rcos.sk.connectkit.core.invocation;

import com.google.common.collect.Sets;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.core.config.MethodConfig;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 提供 Invocation 是默认默认实现
 *
 */
public class ConnectkitInvocation implements Invocation, Serializable {
    
    private static final long serialVersionUID = -4695097902607318097L;
    
    private final Method method;
    
    private final String methodName;
    
    private final Class<?>[] parameterTypeArr;
    
    /**
     * Never null after construction, because a null argument array is replaced by an empty one.
     */
    private final Object[] argumentArr;
    
    private final RemoteURL remoteURL;
    
    protected final Class<?> interfaceClass;
    
    /**
     * Mutable and visible to subclasses; within this class only setRetrying changes it.
     */
    protected boolean isRetrying;
    
    /**
     * Stays null until putAttachment is called, and putAttachment refuses null, so getAttachment
     * can return null only before the first put.
     */
    private ConnectorAttachment attachment;
    
    /**
     * 构造器
     *
     * @param method 方法对象
     * @param args 参数列表
     * @param remoteURL RemoteURL
     */
    public ConnectkitInvocation(Method method, @Nullable Object[] args, RemoteURL remoteURL) {
        Assert.notNull(method, "method cannot be null");
        Assert.notNull(remoteURL, "remoteURL cannot be null");
        this.method = method;
        this.methodName = this.method.getName();
        this.parameterTypeArr = this.method.getParameterTypes();
        this.argumentArr = args == null ? new Object[0] : args;
        this.remoteURL = remoteURL;
        interfaceClass = method.getDeclaringClass();
    }
    
    @Override
    public Method getMethod() {
        return this.method;
    }
    
    @Override
    public String getMethodName() {
        return this.methodName;
    }
    
    @Override
    public Class<?>[] getParameterTypeArr() {
        return this.parameterTypeArr;
    }
    
    @Override
    public Object[] getArgumentArr() {
        return this.argumentArr;
    }
    
    @Override
    public ConnectorAttachment getAttachment() {
        return this.attachment;
    }
    
    @Override
    public <T> T getArg(int index) {
        // Checks run in this order: a negative index fails the Assert, an empty argument list
        // throws IndexOutOfBoundsException, and an index past the end fails the second Assert. For
        // example, with two arguments maxIds is 1, so index 2 is rejected. The cast is unchecked,
        // so a wrong T shows up as a ClassCastException at the caller.
        Assert.isTrue(index >= 0, "index 必须大于0");
        if (ArrayUtils.isEmpty(argumentArr)) {
            throw new IndexOutOfBoundsException("可取的参数列表为空");
        }

        int maxIds = argumentArr.length - 1;
        Assert.isTrue(index <= maxIds, "index 超过可取的最大数值 " + maxIds);
        return (T) argumentArr[index];
    }
    
    @Override
    public String getArgName(int index) {
        // Builds the name from the index alone, with no bounds check and without reading the
        // method's parameter names; index 1 gives arg1.
        return "arg" + index;
    }
    
    @Override
    public <T> T getContent() {
        throw new UnsupportedOperationException("默认不支持 getContent 方法的调用");
    }
    
    @Override
    public void putContent(@Nullable Object content) {
        throw new UnsupportedOperationException("默认不支持 putContent 方法的调用");
    }
    
    @Override
    public void putAttachment(ConnectorAttachment attachment) {
        Assert.notNull(attachment, "attachment is null");
        this.attachment = attachment;
    }
    
    @Override
    public void addCookie(String name, String value) {
        throw new UnsupportedOperationException("默认不支持 addCookie 方法的调用");
    }
    
    @Override
    public void addHeader(String name, String value) {
        throw new UnsupportedOperationException("默认不支持 addHeader 方法的调用");
    }
    
    @Override
    public ConnectorManager getConnectorManager() {
        return this.remoteURL.getConnectorManager();
    }

    /**
     * 获取超时时间
     *
     * 优先考虑方法级别配置
     * 其次是url配置
     *
     * @return 超时时间
     */
    @Override
    public long getTimeout() {
        // For example, a method config with a null timeout and a URL timeout of 3000 give 3000; if
        // both are null the result is 0.
        Long timeout;
        MethodConfig methodConfig = this.getMethodConfig();
        if (methodConfig != null && methodConfig.getTimeout() != null) {
            timeout = methodConfig.getTimeout();
        } else {
            timeout = this.remoteURL.getTimeout();
        }
        return timeout != null ? timeout : 0;
    }
    
    @Override
    public int getRetries() {
        Integer retries;
        MethodConfig methodConfig = this.getMethodConfig();
        if (methodConfig != null && methodConfig.getRetries() != null) {
            retries = methodConfig.getRetries();
        } else {
            retries = this.remoteURL.getRetries();
        }
        return retries != null ? retries : 0;
    }
    
    @Override
    public boolean isRetrying() {
        return isRetrying;
    }
    
    public void setRetrying(boolean retrying) {
        isRetrying = retrying;
    }
    
    /**
     * 获取方法的配置信息
     * 
     * @return 方法的配置信息
     */
    private MethodConfig getMethodConfig() {
        // The key is the declaring interface's full name plus the method name, such as
        // com.example.Api.query, so all overloads of one name share a config. A null set is
        // treated as empty, which gives null, and the first match in set iteration order wins. A
        // linear scan runs on every getTimeout and getRetries call.
        String interfaceName = interfaceClass.getName();
        String fullMethodName = interfaceName + "." + methodName;
        Set<MethodConfig> methodConfigSet = this.remoteURL.getMethodConfigSet() != null 
                ? this.remoteURL.getMethodConfigSet() : Sets.newHashSet();

        // 在容器中寻找 方法的配置信息
        MethodConfig methodConfig = null;
        for (MethodConfig config : methodConfigSet) {
            if (fullMethodName.equals(config.getName())) {
                methodConfig = config;
                break;
            }
        }
        return methodConfig;
    }

    public RemoteURL getRemoteURL() {
        return this.remoteURL;
    }
    
    public Class<?> getInterfaceClass() {
        return interfaceClass;
    }
}
