/*
 * Extends the delegating support base with refresh. One RefreshableTimeDelay is passed to the
 * superclass for ordering and expiry, and this class keeps its own typed reference to the same
 * object so refresh() can reach it.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.support;

import com.prirarix.rcos.sk.base.concurrent.able.Refreshable;
import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;

/**
 * Description: {@link RefreshableTimeDelay} 的支持类
 * 
 *
 */
public abstract class AbstractRefreshableTimeDelaySupport extends AbstractTimeDelaySupport implements Refreshable {

    /**
     * Same object as the superclass's private field, kept with the narrower type that refresh()
     * needs.
     */
    private final RefreshableTimeDelay timeDelay;

    /**
     * 构造函数，保存指定{@link RefreshableTimeDelay}对象
     * @param timeDelay 每个实现类各自使用的延时器，不能为null
     */
    protected AbstractRefreshableTimeDelaySupport(RefreshableTimeDelay timeDelay) {
        // The superclass asserts non-null before this reference is stored.
        super(timeDelay);
        this.timeDelay = timeDelay;
    }

    /**
     * 刷新延时任务
     * 
     * @return true表示刷新成功；false表示不再刷新
     */
    @Override
    public final boolean refresh() {
        // Final, so subclasses cannot change it; false means the underlying delay will not
        // schedule again.
        return timeDelay.refresh();
    }
}
