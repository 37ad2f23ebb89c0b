package com.prirarix.rcos.sk.base.tranverse;

/**
 * Description: 遍历项访问钩子接口
 */
public interface TranverseEntryVisitor {

    /**
     * 访问bean变量，判定方式为基本类型判定，未判定为基本类型则递归执行
     * @param traverseEntry Bean变量
     * @throws Exception 遍历异常信息
     */
    void visit(TraverseEntry traverseEntry) throws Exception;
}
