/*
 * Checks a Range annotation's min and max strings after the base type check. At least one bound
 * must be set, each set bound must parse as a number, and when both are set min must be strictly
 * below max. The literal "undefined" marks a bound as unset.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.Range;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.util.StringUtils;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.util.Assert;

/**
 * Description: Range 配置检查
 *
 */
public class RangeAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<Range> {

    @Override
    public Class<Range> getSupportType() {
        return Range.class;
    }

    @Override
    protected void doCustomCheck(Range range, TraverseEntry fieldEntry) {
        String min = range.min();
        String max = range.max();

        // Comparison is with the exact string "undefined", so any other text counts as configured
        // and must then parse as a number.
        boolean changeMin = !StringUtils.equals("undefined", min);
        boolean changeMax = !StringUtils.equals("undefined", max);

        // min 和 max 必须配置一个
        checkNoneConfig(fieldEntry, changeMin, changeMax);

        // 如果配置了min 那么必须为数字
        changeMinValue(range, fieldEntry, changeMin);

        // 如果配置了max 必须为数字
        checkMaxValue(range, fieldEntry, changeMax);

        // 如果min和max都配置了，那么min一定要小于max
        checkMinMax(range, fieldEntry, changeMin, changeMax);

    }

    /**
     * Runs last because NumberUtils.createNumber throws on text that is not a number, and the
     * earlier checks ensure both strings parse. Both values are compared as doubles, so min="1"
     * with max="10" passes, while min="10" with max="10" fails because equal bounds are rejected.
     */
    private void checkMinMax(Range range, TraverseEntry fieldEntry, boolean changeMin, boolean changeMax) {
        if (changeMin && changeMax) {
            Number minNumber = NumberUtils.createNumber(range.min());
            Number maxNumber = NumberUtils.createNumber(range.max());

            double minNum = minNumber.doubleValue();
            double maxNum = maxNumber.doubleValue();

            Assert.state(minNum < maxNum,
                    "请求参数中的字段[" + fieldEntry.toEntryNameChain() + "]" + "中的@Range注解中的min字段值必须小于max字段值");
        }
    }

    /**
     * Accepts whatever NumberUtils.isCreatable accepts, such as "5", "-2.5" or "1e3", and a
     * failure throws IllegalStateException naming the field path.
     */
    private void checkMaxValue(Range range, TraverseEntry fieldEntry, boolean changeMax) {
        if (changeMax) {
            Assert.state(NumberUtils.isCreatable(range.max()),
                    "请求参数中的字段[" + fieldEntry.toEntryNameChain() + "]" + "中的@Range注解中的max字段必须是整数或浮点数");
        }
    }

    private void changeMinValue(Range range, TraverseEntry fieldEntry, boolean changeMin) {
        if (changeMin) {
            Assert.state(NumberUtils.isCreatable(range.min()),
                    "请求参数中的字段[" + fieldEntry.toEntryNameChain() + "]" + "中的@Range注解中的min字段必须是整数或浮点数");
        }
    }

    private void checkNoneConfig(TraverseEntry fieldEntry, boolean changeMin, boolean changeMax) {
        Assert.state(changeMin || changeMax, "请求参数中的字段[" + fieldEntry.toEntryNameChain() + "]" + "必须添加校验注解"
                + "中的@Range注解" + "必须填写min或max值");
    }

}
