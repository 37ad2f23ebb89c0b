package com.prirarix.rcos.sk.base.exception;

import com.prirarix.rcos.sk.base.i18n.LocaleI18nResolver;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 业务异常
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    // 国际化key
    private String key;
    
    // 国际化参数列表
    private String[] argArr = new String[0];
     
    // 业务异常额外需要传递的参数
    private Map<String, String> attachmentMap;

    /**
     * 构造方法
     * @param key 国际化key
     * @param arg 国际化参数 可空
     * @param cause cause 可选
     */
    public BusinessException(String key,  @Nullable Throwable cause, String... arg) { 
        // The cause is passed to super before validation, so it is set even if an assertion then
        // fails.
        super(cause);        
        
        Assert.hasText(key, "key不能为空");
        // An empty vararg is allowed; only an explicit null array is rejected.
        Assert.notNull(arg, "国际化提示信息参数不能为空");
        
        this.key = key;
        // The caller's array is stored without copying, so later changes to it show up in
        // getArgArr.
        this.argArr = arg;
        this.attachmentMap = new HashMap<String, String>(8);
    }

    /**
     * 构造方法
     * @param key 国际化key
     * @param arg 国际化参数 可空
     */
    public BusinessException(String key, String... arg) {

        this(key, null, arg);
    }

    /**
     * 获取异常消息
     * @return 异常消息
     */
    @Override
    public String getMessage() {

        // With a cause, the message comes from the cause and not from the key, so the key is read
        // through getKey.
        return getCause() == null ? this.key : getCause().getMessage();
    }

    /**
     * 获取异常key
     * @return 异常key
     */
    public String getKey() {

        return key;
    }

    /**
     * 获取异常消息
     * @return 异常消息参数
     */
    public String[] getArgArr() {

        return this.argArr;
    }

    /**
     * 获取异常附属信息
     * @param key 异常附属信息key
     * @param defaultValue 默认值
     * @return 异常附属信息value
     */
    public String getAttachment(String key, @Nullable String defaultValue) {

        Assert.hasText(key, "key不能为空");
     
        String value = getAttachment(key);
        // A stored blank or null value also yields the default.
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    
    /**
     * 获取异常附属信息
     * @param key 异常附属信息key
     * @return 异常附属信息value
     */
    public String getAttachment(String key) {

        Assert.hasText(key, "key不能为空");
        
        return this.attachmentMap.get(key);
    }
    
    /**
     * 设置异常附属信息，已存在 Key，则异常
     * @param key 附属信息key
     * @param value 附属信息value
     */
    public void setAttachment(String key, @Nullable String value) {

        Assert.hasText(key, "key不能为空");
        
        // containsKey is used so that a key already mapped to null still counts as present and is
        // rejected.
        if (this.attachmentMap.containsKey(key)) {
            String oldValue = this.attachmentMap.get(key);
            throw new IllegalArgumentException("附加属性中已存在相同Key：key=" + key + "; value=" + oldValue);
        }
        
        this.attachmentMap.put(key, value);
    }
    
    /**
     * 替换异常附属信息，已存在 Key，则覆盖
     * @param key 附属信息key
     * @param value 附属信息value
     */
    public void replaceAttachment(String key, @Nullable String value) {

        Assert.hasText(key, "key不能为空");
        
        // Overwrites silently, unlike setAttachment.
        this.attachmentMap.put(key, value);
    }
    
    /**
     * 获得 国际化信息
     * @return 国际化信息
     */
    public String getI18nMessage() {
        return LocaleI18nResolver.resolve(this.key, this.argArr);
    }
    
    /**
     * 
     * Description: 异常是否相同
     * @param actualEx 实际异常
     * @param expectMsgKey 期望异常message key
     * @return true相同
     */
    public static boolean isSameBusinessException(Exception actualEx, String expectMsgKey) {
        Assert.notNull(actualEx, "actualEx is not null");
        Assert.hasText(expectMsgKey, "expectMsgKey is not blank");
        
        // Any exception that is not a BusinessException returns false, whatever its message.
        if (!(actualEx instanceof BusinessException)) {
            return false;
        }
        
        // Only the key is compared. The arguments and the cause are ignored.
        if (!StringUtils.equals(((BusinessException) actualEx).getKey(), expectMsgKey)) {
            return false;
        }
        return true;
    }
}
