/*
 * Maps string keys onto a fixed pool of lock objects through a consistent-hash ring, so one key
 * always yields the same monitor while distinct keys spread over the pool. The constructor builds
 * the ring once; getLockObj only reads it.
 */
package com.prirarix.rcos.sk.connectkit.core.util;

import java.util.SortedMap;
import java.util.TreeMap;

import org.springframework.util.Assert;

/**
 * Description: 根据标识获取固定加锁对象，支持向外存放固定个数的锁对象。<br>
 * 尽可能根据标识均衡分配锁对象.
 *
 */
public class SyncLockObjHolder {

    private SortedMap<Integer, Object> sortedMap;

    /**
     * 初始化一致哈希环
     *
     * @param lockObjNum 设置最多持有空锁对象个数
     */
    public SyncLockObjHolder(int lockObjNum) {
        Assert.isTrue(lockObjNum > 0, "lockObjNum must greater than 0.");
        Assert.isTrue(lockObjNum < 1000, "lockObjNum is too big, pls try other method.");

        sortedMap = new TreeMap<>();
        // 设置虚拟节点个数，若虚拟节点过少则可能导致分配可能不均衡
        int virtualNodeNum = 160 / lockObjNum;
        // Integer division: 4 locks get 40 virtual points each, for up to 164 ring positions,
        // while 161 or more locks get none.
        for (int index = 0; index < lockObjNum; index++) {
            // 物理节点
            Object lockObj = new Object();
            // Each lock's identity-based toString seeds its hashes; a colliding hash overwrites
            // the earlier ring entry.
            sortedMap.put(hash(lockObj.toString()), lockObj);
            // 虚拟节点(包含关联的物理节点数据)，若虚拟节点为0则将不设置任何虚拟节点
            for (int v = 0; v < virtualNodeNum; v++) {
                sortedMap.put(hash(lockObj.toString() + "&&VN" + v), lockObj);
            }
        }
    }

    /**
     * 根据 key 获取锁对象
     *
     * @param key 字符串标识
     * @return 锁对象
     */
    public Object getLockObj(String key) {
        Assert.hasText(key, "key must has text");
        int hashValue = hash(key);

        SortedMap<Integer, Object> tailMap = sortedMap.tailMap(hashValue);
        if (tailMap.isEmpty()) {
            // 节点到尾了，则取第一个节点
            Integer firstKey = sortedMap.firstKey();
            return sortedMap.get(firstKey);
        }

        // 节点未到尾，则取下一个节点
        Integer indexKey = tailMap.firstKey();
        return tailMap.get(indexKey);
    }

    /**
     * 计算哈希值
     *
     * @param key 字符串
     * @return 整型哈希值
     */
    private Integer hash(String key) {
        final int fnvPrime = 16777619;
        int hash = (int) 2166136261L;
        for (int idx = 0; idx < key.length(); ++idx) {
            // FNV-1a style xor-then-multiply per char, with wrapping int overflow; the shifts
            // below mix the bits further before the sign is dropped.
            hash = (hash ^ key.charAt(idx)) * fnvPrime;
        }

        hash += hash << 13;
        hash ^= hash >> 7;
        hash += hash << 3;
        hash ^= hash >> 17;
        hash += hash << 5;

        return Math.abs(hash);
    }
}
