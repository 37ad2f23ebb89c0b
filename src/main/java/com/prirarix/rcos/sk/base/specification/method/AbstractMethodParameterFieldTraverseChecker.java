/*
 * Base for method checkers that inspect the entries reached from a method's parameter types.
 * doCheck hands the method to MethodParameterTypeTranverseHandler and forwards each entry it
 * visits to the subclass's processField.
 */
package com.prirarix.rcos.sk.base.specification.method;

import com.prirarix.rcos.sk.base.tranverse.TranverseEntryVisitor;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.method.MethodParameterTypeTranverseHandler;

import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: 抽象的方法参数字段的遍历检测器
 */

public abstract class AbstractMethodParameterFieldTraverseChecker extends AbstractMethodSpecificationChecker {

    @Override
    protected void doCheck(Method method) {
        MethodParameterTypeTranverseHandler tranverseHandler = new MethodParameterTypeTranverseHandler(method);
        try {
            tranverseHandler.tranverse(new TranverseEntryVisitor() {
                @Override
                public void visit(TraverseEntry entry) throws Exception {
                    Assert.notNull(entry, "entry cannot be null");
                    processField(entry);
                }
            });
        } catch (RuntimeException e) {
            // The visitor may throw checked exceptions. Runtime ones, including the
            // IllegalStateException that signals a failed check, pass through unchanged, while
            // checked ones are wrapped in RuntimeException.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 处理字段
     *
     * @param entry 字段入口
     */
    protected abstract void processField(TraverseEntry entry);

}
