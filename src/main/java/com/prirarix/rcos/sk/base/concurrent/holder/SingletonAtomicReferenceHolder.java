/*
 * Holds at most one shared value, which can be set only while the holder is empty. Each change
 * uses compare-and-set on an atomic reference. The get, execute and consuming remove methods throw
 * when the holder is empty. The methods executeIfExist and the no-argument remove return false
 * instead.
 */
package com.prirarix.rcos.sk.base.concurrent.holder;

import java.util.concurrent.atomic.AtomicReference;

import org.springframework.util.Assert;

/**
 * Description: 单例同步引用持有者，用于容纳全局的引用<br>
 */
public class SingletonAtomicReferenceHolder<V> {

    private final AtomicReference<V> ref;

    public SingletonAtomicReferenceHolder() {
        this.ref = new AtomicReference<>();
    }

    /**
     * 设置引用
     *
     * @param supplier 引用供应商
     * @return 设置引用的引用
     */
    public V set(Supplier<V> supplier) {
        Assert.notNull(supplier, "supplier is not null");
        // The supplier runs before the check, so on a second set it still runs and its value is
        // thrown away. A null result leaves the holder empty, because swapping null for null
        // succeeds.
        V v = supplier.get();
        if (!ref.compareAndSet(null, v)) {
            throw new IllegalStateException("引用已存在，请排查代码故障");
        }
        return v;
    }

    /**
     * 获取引用
     *
     * @return 引用
     */
    public V get() {
        V v = ref.get();
        if (v == null) {
            throw new IllegalStateException("引用不存在，无法获取");
        }
        return v;
    }

    /**
     * 执行引用的消费
     *
     * @param consumer 消费者
     * @return 消费结果
     */
    public boolean execute(Consumer<V> consumer) {
        Assert.notNull(consumer, "consumer is not null");
        V v = ref.get();
        if (v == null) {
            throw new IllegalStateException("引用不存在，无法获取");
        }
        // The consumer runs without any lock, so another thread may remove the value while it is
        // being consumed.
        return consumer.consume(v);
    }

    /**
     * 若引用存在则执行引用的消费
     *
     * @param consumer 消费者
     * @return 消费结果
     */
    public boolean executeIfExist(Consumer<V> consumer) {
        Assert.notNull(consumer, "consumer is not null");
        V v = ref.get();
        if (v == null) {
            return false;
        }
        return consumer.consume(v);
    }

    /**
     * 移除引用
     *
     * @param consumer 消费者
     * @return 消费结果
     */
    public boolean remove(Consumer<V> consumer) {
        Assert.notNull(consumer, "consumer is not null");
        V v = ref.get();
        if (v == null) {
            throw new IllegalStateException("引用不存在，无法移除");
        }
        // This fails when another thread removed or replaced the value between the read and the
        // swap.
        if (!ref.compareAndSet(v, null)) {
            throw new IllegalStateException("引用不存在，无法移除");
        }
        // The consumer sees the value only after it has left the holder.
        return consumer.consume(v);
    }

    /**
     * 移除引用
     *
     * @return true成功，false失败
     */
    public boolean remove() {
        V v = ref.get();
        if (v == null) {
            return false;
        }
        // Returns false if another thread changed the reference after the read above.
        return ref.compareAndSet(v, null);
    }

    /**
     * 引用是否存在
     *
     * @return true存在，false不存在
     */
    public boolean exists() {
        return ref.get() != null;
    }

    public interface Supplier<V> {
        V get();
    }

    /**
     * The consumer's boolean is returned unchanged by the execute and remove methods.
     */
    public interface Consumer<V> {
        boolean consume(V obj);
    }
}
