package com.prirarix.rcos.sk.base.tranverse;

import com.prirarix.rcos.sk.base.tranverse.bean.BeanTranverseEntry;

/**
 * Description: Bean对象变量遍历钩子接口
 */
public interface BeanFieldVisitor {
    /**
     * 访问bean变量，判定方式为基本类型判定，未判定为基本类型则递归执行
     * @param beanTranverseEntry Bean变量
     * @throws Exception 异常
     */
    void visit(BeanTranverseEntry beanTranverseEntry) throws Exception;
}
