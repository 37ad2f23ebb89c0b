/*
 * Checks that a class's constructor with the given parameter types rejects bad arguments. Callers
 * add values in parameter order through addData. runTest then looks up the declared constructor
 * and invokes it with each argument array the InvalidDataGenernator builds from those values. Each
 * invocation must end in IllegalArgumentException. Any other exception is rethrown, and a
 * constructor that returns normally fails the run.
 */
package com.prirarix.rcos.sk.base.test;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description:  测试构造函数合法性，传入 null 任意一个参数，构造函数均需要抛出入参参数异常（IllegalArgumentException）。
 *      构造函数中使用 Objects.requireNonNull 判空的入参将无效，因为此方法会抛 NullPointerException，而不是 IllegalArgumentException。
 *
 */
public class ConstructorNullArgumentTester {

    private final InvalidDataGenernator dataGenernator;

    private final Class<?>[] parameterTypeArr;

    /**
     * 构造函数
     *
     * @param parameterTypes 构造函数参数类型
     */
    public ConstructorNullArgumentTester(Class<?>... parameterTypes) {
        this.dataGenernator = new InvalidDataGenernator();

        // A null or empty type array is rejected, so a no-argument constructor cannot be tested.
        Assert.notEmpty(parameterTypes, "parameterTypeArr is not empty");

        // The types are copied, so later changes to the caller's array do not affect the
        // constructor lookup.
        this.parameterTypeArr = Arrays.copyOf(parameterTypes, parameterTypes.length);
    }

    /**
     * 添加构造函数参数的值，必须与 parameterTypeArr 顺序一致
     *
     * @param testVal 参数值
     * @return ConstructorNullArgumentTester 对象
     */
    public ConstructorNullArgumentTester addData(@Nullable Object testVal) {
        // Each call appends in order; by the time runTest is called, the count must equal the
        // number of parameter types.
        this.dataGenernator.addData(testVal);
        return this;
    }

    /**
     * 添加构造函数参数的值，必须与 parameterTypeArr 顺序一致
     *
     * @param testVal1 参数值
     * @param testVal2 参数值
     * @param testVals 其余参数值
     * @return ConstructorNullArgumentTester 对象
     */
    public ConstructorNullArgumentTester addData(@Nullable Object testVal1, @Nullable Object testVal2, @Nullable Object... testVals) {
        this.dataGenernator.addData(testVal1, testVal2, testVals);
        return this;
    }

    /**
     * 运行测试
     *
     * @param targetClass 测试的对象 Class
     */
    public void runTest(Class<?> targetClass) {
        Assert.notNull(targetClass, "targetClass is not null");

        // Example: for types (String, int), getSize must be 2. Otherwise an
        // IllegalArgumentException is thrown before any constructor lookup.
        Assert.isTrue(this.dataGenernator.getSize() == this.parameterTypeArr.length, "参数类型和参数值的数量要匹配");

        Constructor<?> constructor = getTargetConstructor(targetClass);

        for (Object[] args : dataGenernator.genernate()) {
            try {
                // A normal return means the arguments were accepted. The IllegalStateException
                // thrown here is caught by the generic catch below and surfaces wrapped in a
                // RuntimeException.
                constructor.newInstance(args);
                throw new IllegalStateException("不应该走到这里，构造函数：[" + constructor + "]，参数值：[" + Arrays.toString(args) + "]");
            } catch (InvocationTargetException e) {
                Throwable exception = e.getTargetException();
                // This is the expected outcome, so the loop moves on to the next argument array.
                if (exception instanceof IllegalArgumentException) {
                    e.getMessage();
                    continue;
                }

                // Other unchecked exceptions, such as a NullPointerException from
                // Objects.requireNonNull, propagate unchanged; checked exceptions and errors are
                // wrapped.
                if (exception instanceof RuntimeException) {
                    throw (RuntimeException) exception;
                }

                throw new RuntimeException(exception);
            } catch (Exception e) {
                // Reflection failures such as InstantiationException for an abstract class, or
                // IllegalAccessException, are wrapped here.
                throw new RuntimeException(e);
            }
        }
    }

    private Constructor<?> getTargetConstructor(Class<?> targetClass) {
        try {
            // getDeclaredConstructor also finds private constructors, and setAccessible lets them
            // be invoked. A missing constructor becomes a RuntimeException wrapping
            // NoSuchMethodException.
            Constructor<?> constructor = targetClass.getDeclaredConstructor(this.parameterTypeArr);
            constructor.setAccessible(true);
            return constructor;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
