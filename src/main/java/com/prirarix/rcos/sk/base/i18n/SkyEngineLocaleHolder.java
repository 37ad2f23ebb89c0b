/*
 * Binds a Locale per thread behind a singleton. init binds it, getLocale reads it and falls back
 * to simplified Chinese, and clear unbinds it. init and clear must be paired on the same thread,
 * because a second init fails until clear runs.
 */
package com.prirarix.rcos.sk.base.i18n;

import java.util.Locale;

import org.springframework.util.Assert;

/**
 * Description: 引擎直接获取Locale的方式，取自设置的location，这里将可能被线程重置的过程进行保护起来
 *
 */
public class SkyEngineLocaleHolder {
    public static final Locale DEFAULT_LOCALE = Locale.SIMPLIFIED_CHINESE;
    private static final SkyEngineLocaleHolder INSTANCE = new SkyEngineLocaleHolder();

    private final ThreadLocal<Locale> threadLocal = new ThreadLocal<>();

    public static SkyEngineLocaleHolder getInstance() {
        return INSTANCE;
    }

    private SkyEngineLocaleHolder() {
    }

    /**
     * 将给定的Locale对象绑定到当前线程上
     * @param locale 给定的Locale对象，不能为null；如果当前线程已绑定locale对象则抛出IllegalArgumentException
     */
    public void init(Locale locale) {
        Assert.notNull(locale, "locale is not null");
        // Refusing to rebind means an earlier init that was never cleared surfaces as an
        // IllegalArgumentException instead of being overwritten.
        Assert.isNull(this.threadLocal.get(), "当前线程上下文已经绑定了locale对象");
        this.threadLocal.set(locale);
    }

    /**
     * 获取当前线程上下文绑定的locale对象
     * @return 当前线程上下文绑定的locale对象，如果未绑定则返回 {@linkplain #DEFAULT_LOCALE}
     */
    public Locale getLocale() {
        Locale locale = this.threadLocal.get();
        return locale == null ? DEFAULT_LOCALE : locale;
    }

    /**
     * 清除当前线程上下文绑定的locale对象
     */
    public void clear() {
        // Clearing an unbound thread is also an error, so clear is valid only after a successful
        // init.
        Assert.notNull(this.threadLocal.get(), "当前线程上下文未绑定locale对象");
        this.threadLocal.remove();
    }
}
