package com.prirarix.rcos.sk.connectkit.api.data.base;

/**
 * Description: 远程响应的内容
 *
 * @param <T> 业务对象类型
 */
public class RemoteResponseContent<T> {
}
