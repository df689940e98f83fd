/*
 * A bounded ring buffer backed by the array this class extends, where a null slot means free.
 * offer fills the slot at producerIndex and poll empties the slot at consumerIndex. Each index
 * only grows and is masked to a slot. Each side updates its own index with plain ordered stores.
 * offer never reads consumerIndex; it probes ahead for null slots instead.
 */
package queue;

import collection.ConcurrentQueue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.internal.util.Pow2;

/**
 * 基于数组的队列
 */
public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements ConcurrentQueue<E> {
    // 最大查找步骤
    public static final Integer maxLookaheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    /**
     * Producer index below which slots are known to be free; below it, offer writes without
     * probing.
     */
    public long cachedConsumerIndex;// 仅生产者访问
    public final int lookAheadStep;
    public final int mask;// 数组长度-1
    public final AtomicLong producerIndex ;// 生产则（入queue）
    public final AtomicLong consumerIndex; // 消费者(出querry)
    public SpscArrayQueue(int capacity) {
        super(Pow2.roundToPowerOfTwo(capacity)); // 初始化大小
        this.mask = length() - 1;// 允许(最大位标记)
        this.producerIndex = new AtomicLong() ;
        this.consumerIndex = new AtomicLong() ;
        // Taken from the requested capacity, not the rounded length: capacity 16 gives step 4, and
        // capacity 10 gives length 16 but step 2.
        this.lookAheadStep = Math.min(capacity / 4, maxLookaheadStep);
    }
    public int toIndex(long index) {// 转换为数组下标
        // With a power-of-two length the low bits survive the cast, e.g. index 17 with mask 15
        // gives slot 1.
        return (int) index & mask;
    }
    public E elementAt(int index) {
        return get(index);
    }

    @Override
    public void clear() {
        // Exits only when poll returns null and both indices are equal.
        while(true) {
            if(poll() == null) {
                if(isEmpty()) {
                    break;
                }
            }
        }
    }

    public void setConsumerIndex(long index) {
        consumerIndex.lazySet(index);
    }
    public void setElement(int index, E e) {
        lazySet(index , e);
    }
    public void setProducerIndex(long index) {
        producerIndex.lazySet(index);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    /**
     * 入querry
     * 假设数组大小为16
     *  index         0   1   2   3   4   5   6   7   8   9  10  11  12  13  14  15
     * maskIndex      0   1   2   3   4   5   6   7   8   9  10  11  12  13  14  15
     * producerIndex  0   1   2   3   4   5   6   7   8   9  10  11  12  13  14  15  16  17  18  19  20  21  22  23  24  25  26  27  28  29  30  31  32
     *   & mask       0   1   2   3   4   5   6   7   8   9  10  11  12  13  14  15   0   1   2   3   4   5   6   7   8   9  10  11  12  13  14  15   0
     */
    @Override
    public boolean offer(E e) {
        // 检查非空
        Objects.requireNonNull(e, "Null is not a valid element");
        // 获取掩码和生产下标
        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        // 得到偏移量
        final int arrayIndex = maskIndex(producerIndex, mask);
        // 当前生产的下标，大于缓存中的值
        if(producerIndex >= cachedConsumerIndex) {
            // 向前查看 lookAheadStep 个位置
            long odds = producerIndex + lookAheadStep;
            // poll frees slots in order, so a null slot lookAheadStep ahead means the slots in
            // between are free: with step 4 at index 0, slot 4 null sets the cache to 4.
            if (null == elementAt(maskIndex(odds, mask))) {// 该位置为空，更新缓存
                cachedConsumerIndex = odds;
            }else if (null != elementAt(arrayIndex)) {// 当前槽位已被占用，队列已满
                // Both the far slot and the current slot are taken, so the ring is full; if only
                // the far slot is taken, the write proceeds without moving the cache.
                return false;
            }
        }
        setElement(arrayIndex, e);// Store into the next element
        setProducerIndex(producerIndex + 1);
        return true;
    }



    /**
     * 查询当前的环形索引算法
     */
    public int maskIndex(long index , int mask) {
        return (int) index & mask; // Convert to array index.
    }

    /**
     * 取querry
     */
    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        final int index = toIndex(consumerIndex);
        final E e = elementAt(index);

        // A null slot means nothing has been published there yet, so consumerIndex does not move.
        if (e == null) {
            return null;
        }
        // Proposition 2: Consumer increments only if element isn't null.
        setConsumerIndex(consumerIndex + 1);
        // Does not need to be volatile, producer is never concurrently writing same cell.
        setElement(index, null);
        return e;
    }
}
