/*
 * Runs a caller's action and, when it throws BusinessException, rethrows a new BusinessException
 * keyed by the given i18n action key. The new exception's arguments are the caller's arguments
 * followed by the localized text of the original error code. It also carries that code in its
 * errorCode attachment. Overloads differ only in whether the action returns a value
 * (BusinessExceptionProducer) or not (BusinessExceptionSupplier), and whether arguments come as
 * plain strings, as lazily evaluated ArgSupplier objects, or not at all. Each failure path goes
 * through convertBusinessException.
 */
package com.prirarix.rcos.sk.base.usertip;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.i18n.LocaleI18nResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.Assert;

/**
 * 
 * Description: 用户提示信息容器，放置异常、提示
 * 
 */
public class UserTipContainer {

    /**
     * 可抛出业务异常并返回结果的动作
     * 
     * @param <T> T
     */
    public interface BusinessExceptionProducer<T> {
        /**
         * tryProduce
         * @return T
         * @throws BusinessException BusinessException
         */
        T tryProduce() throws BusinessException;
    }

    /**
     * 可抛出业务异常且无返回值的动作
     * 
     */
    public interface BusinessExceptionSupplier {
        /**
         * tryProduce
         * @throws BusinessException BusinessException
         */
        void tryProduce() throws BusinessException;
    }

    /**
     * 常量
     * 
     */
    public interface Constants {

        /**
         * 错误码
         */
        String CODE = "errorCode";

        /**
         * 用户提示信息
         */
        String USER_TIP = "userTip";
    }

    /**
     * 国际化参数提供者
     * 
     */
    public interface ArgSupplier {
        /**
         * supplyArg
         * @return String
         */
        String supplyArg();
    }

    /**
     * 
     * Description: wrapActionWhenFail
     * @param <T> T
     * @param producer BusinessExceptionProducer
     * @param actionKey 国际化key
     * @return T
     * @throws BusinessException BusinessException
     */
    public static <T> T wrapActionWhenFail(BusinessExceptionProducer<T> producer, String actionKey)
            throws BusinessException {
        Assert.notNull(producer, "producer must not be null");
        // hasText rejects an empty or whitespace-only key as well as null; a failed assertion
        // throws IllegalArgumentException before the action runs.
        Assert.hasText(actionKey, "actionKey must not be null");
        try {
            return producer.tryProduce();
        } catch (BusinessException e) {
            // With no caller arguments the list ends up holding exactly one element, the resolved
            // code, so capacity 1 is enough; code "E100" gives args [resolve("E100")].
            throw convertBusinessException(actionKey, e, Lists.newArrayListWithCapacity(1));
        }
    }

    /**
     * 
     * Description: wrapActionWhenFail
     * @param supplier BusinessExceptionSupplier
     * @param actionKey 国际化key
     * @throws BusinessException BusinessException
     */
    public static void wrapActionWhenFail(BusinessExceptionSupplier supplier, String actionKey)
            throws BusinessException {
        Assert.notNull(supplier, "supplier must not be null");
        Assert.hasText(actionKey, "actionKey must not be null");
        try {
            supplier.tryProduce();
            return;
        } catch (BusinessException e) {
            throw convertBusinessException(actionKey, e, Lists.newArrayListWithCapacity(1));
        }
    }

    /**
     * 
     * Description: wrapActionWhenFail
     * @param producer BusinessExceptionProducer
     * @param actionKey 国际化key
     * @param actionArgs 国际化参数
     * @param <T> T
     * @return T T
     * @throws BusinessException BusinessException
     */
    public static <T> T wrapActionWhenFail(BusinessExceptionProducer<T> producer, String actionKey, String... actionArgs)
            throws BusinessException {
        Assert.notNull(producer, "producer must not be null");
        Assert.hasText(actionKey, "actionKey must not be null");
        // A null varargs array is rejected, but an empty one is accepted and yields the resolved
        // code as the only argument.
        Assert.notNull(actionArgs, "actionArgs must not be null");
        try {
            return producer.tryProduce();
        } catch (BusinessException e) {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList because
            // convertBusinessException appends to the list; args ("A1", "B2") with code "E100"
            // give ["A1", "B2", resolve("E100")].
            throw convertBusinessException(actionKey, e, new ArrayList<>(Arrays.asList(actionArgs)));
        }
    }

    /**
     * 
     * Description: wrapActionWhenFail
     * @param supplier BusinessExceptionSupplier
     * @param actionKey 国际化key
     * @param actionArgs 国际化参数
     * @throws BusinessException BusinessException
     */
    public static void wrapActionWhenFail(BusinessExceptionSupplier supplier, String actionKey,
            String... actionArgs) throws BusinessException {
        Assert.notNull(supplier, "supplier must not be null");
        Assert.hasText(actionKey, "actionKey must not be null");
        Assert.notNull(actionArgs, "actionArgs must not be null");
        try {
            supplier.tryProduce();
            return;
        } catch (BusinessException e) {
            throw convertBusinessException(actionKey, e, new ArrayList<>(Arrays.asList(actionArgs)));
        }
    }

    /**
     * 
     * Description: wrapActionWhenFail
     * @param producer BusinessExceptionProducer
     * @param actionKey 国际化key
     * @param suppliers 国际化参数
     * @param <T> T
     * @return T
     * @throws BusinessException BusinessException
     */
    public static <T> T wrapActionWhenFail(BusinessExceptionProducer<T> producer, String actionKey,
            ArgSupplier... suppliers) throws BusinessException {
        Assert.notNull(producer, "producer must not be null");
        Assert.hasText(actionKey, "actionKey must not be null");
        Assert.notNull(suppliers, "actionArgs must not be null");
        try {
            return producer.tryProduce();
        } catch (BusinessException e) {
            // Suppliers are only called here, after a failure, so building the arguments costs
            // nothing on success; their results keep array order, ahead of the resolved code.
            throw convertBusinessException(actionKey, e, mapArgFromSupplier(suppliers));
        }
    }

    /**
     * 
     * Description: wrapActionWhenFail
     * @param supplier BusinessExceptionSupplier
     * @param actionKey 国际化key
     * @param suppliers 国际化参数
     * @throws BusinessException BusinessException
     */
    public static void wrapActionWhenFail(BusinessExceptionSupplier supplier, String actionKey,
            ArgSupplier... suppliers) throws BusinessException {
        Assert.notNull(supplier, "supplier must not be null");
        Assert.hasText(actionKey, "actionKey must not be null");
        Assert.notNull(suppliers, "actionArgs must not be null");
        try {
            supplier.tryProduce();
            return;
        } catch (BusinessException e) {
            throw convertBusinessException(actionKey, e, mapArgFromSupplier(suppliers));
        }
    }

    /**
     * Builds the replacement exception, passing the original exception into it; the resolved code
     * text is always the last argument.
     */
    private static BusinessException convertBusinessException(String actionKey, BusinessException e,
            List<String> list) {
        // The returned exception gets this code as its errorCode attachment, so wrapping an
        // already wrapped exception carries the innermost code forward instead of switching to an
        // outer action key.
        String code = e.getAttachment(Constants.CODE, e.getKey());
        list.add(LocaleI18nResolver.resolve(code));
        String[] args = list.toArray(new String[list.size()]);
        BusinessException businessEx = new BusinessException(actionKey, e, args);
        businessEx.setAttachment(Constants.CODE, code);
        return businessEx;
    }

    /**
     * Evaluates the suppliers in array order; a supplier that throws at runtime replaces the
     * BusinessException being converted.
     */
    private static List<String> mapArgFromSupplier(ArgSupplier... suppliers) {
        List<String> list = new ArrayList<>();
        for (ArgSupplier supplier : suppliers) {
            list.add(supplier.supplyArg());
        }
        return list;
    }
}
