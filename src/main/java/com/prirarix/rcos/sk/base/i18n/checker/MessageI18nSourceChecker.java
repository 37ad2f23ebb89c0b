/*
 * Validates loaded message properties before they are merged. One static check rejects values
 * whose curly braces are not in flat, balanced pairs. Another rejects a new batch of entries if
 * any of its keys already exists in the accumulated set. Both report failure by throwing
 * RuntimeException, so a caller loads a file, runs the value check, runs the repeat-key check
 * against what it has gathered so far, and only then merges. The class holds no state and cannot
 * be instantiated.
 */
package com.prirarix.rcos.sk.base.i18n.checker;

import com.prirarix.rcos.sk.base.i18n.constant.MessageI18SourceConstants;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

import org.springframework.util.Assert;

/**
 * Description: 国际化属性校验器，对属性值进行校验。
 *
 */
public class MessageI18nSourceChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageI18nSourceChecker.class);

    private MessageI18nSourceChecker() {

    }

    /**
     * 对属性值进行校验，如果属性值包含花括号占位且必须成对出现
     *
     * @param tmpProp 待校验的属性对象
     */
    public static void checkPropValue(Properties tmpProp) {
        Assert.notNull(tmpProp, "tmpProp is not null");
        for (Map.Entry<Object, Object> objectObjectEntry : tmpProp.entrySet()) {
            String value = (String) objectObjectEntry.getValue();
            if (!isBracketMatch(value)) {
                throw new RuntimeException("value is illegal, value is : " + value);
            }
        }
    }

    /**
     * 判断括号是否出现成对，不成对无法通过该校验。
     *
     * @param str 输入字符串
     * @return boolean 返回true标识括号成对出现，返回false表示括号没有成对出现
     */
    private static boolean isBracketMatch(String str) {
        // Maps the closing brace to the opening brace, so the map's values are the openers and its
        // keys the closers.
        Map<Character, Character> brackets = new HashMap<>();
        brackets.put(MessageI18SourceConstants.RIGHT_BRACKET, MessageI18SourceConstants.LEFT_BRACKET);
        Stack<Character> stack = new Stack<>();
        // Example traces: "a{0}b{1}" pushes and pops twice and ends empty, giving true. "{{0}}"
        // reaches its first closer with two openers stacked, giving false. "{0" ends with one
        // opener left, and "0}" meets a closer on an empty stack, both false. All other characters
        // are ignored.
        for (int i = 0; i < str.length(); i++) {
            Character ch = str.charAt(i);
            if (brackets.containsValue(ch)) {
                // 将左括号压入栈中
                stack.push(ch);
            } else if (brackets.containsKey(ch)) {
                // 出现右括号时，栈中必须恰好有一个左括号与之成对，不允许嵌套
                if (stack.size() != 1) {
                    return false;
                }
                stack.pop();
            }
        }
        // 如果栈中没有多余元素，则说明括号成对的
        return stack.isEmpty();
    }

    /**
     * 校验是否已经有重复key
     *
     * @param cacheProp cacheProp
     * @param tmpProp   tmpProp
     * @param filePath  filePath
     */
    public static void checkRepeatKey(Properties cacheProp, Properties tmpProp, String filePath) {
        Assert.notNull(cacheProp, "cacheProp is not null");
        Assert.notNull(tmpProp, "tmpProp is not null");
        Assert.notNull(filePath, "filePath is not null");
        // Throws on the first key of the accumulated set that also appears in the new batch, even
        // when both values are equal. The same text goes to the log and to the exception.
        Set<Object> keySet = cacheProp.keySet();
        for (Object key : keySet) {
            String keyName = (String) key;
            String repeatKeyValue = tmpProp.getProperty(keyName);
            if (repeatKeyValue != null) {
                LOGGER.error("key is repeat, key is : " + key.toString() + ", repeatKeyValue is : " + tmpProp.getProperty(keyName)
                        + ", filePath is : " + filePath);
                throw new RuntimeException("key is repeat, key is : " + key.toString() + ", repeatKeyValue is : " + tmpProp.getProperty(keyName)
                        + ", filePath is : " + filePath);
            }
        }
    }
}
