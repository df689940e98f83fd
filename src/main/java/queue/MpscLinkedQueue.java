/*
 * An unbounded linked queue. offer claims the tail with an atomic swap and then links the old tail
 * to the new node. poll walks from consumerNode, whose value is always null, to the next node and
 * takes that node's value. The two ends share only the node chain. The queue is empty when both
 * ends point at the same node.
 */
package queue;

import collection.ConcurrentQueue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class MpscLinkedQueue<T>  implements ConcurrentQueue<T> {

    // 最终节点，表示链表的尾部（生产的位置）
    public final AtomicReference<Node<T>> producerNode = new AtomicReference<>();

    // 最终节点，表示链表的头部（消费的位置）
    public final AtomicReference<Node<T>> consumerNode = new AtomicReference<>();

    /**
     * Both ends start at one empty sentinel, so isEmpty is true until the first offer; the null
     * previous tail returned by the swap is ignored.
     */
    public MpscLinkedQueue() {
        Node<T> node = new Node<>();// 初始化指向同一个node
        setConsumerNode(node);
        swapProducerNode(node);
    }

    // 获取消费节点（队列的头部）
    public Node<T> currentConsumer() {
        return consumerNode.get();
    }


    public Node<T> getConsumerNode() {
        return consumerNode.get();
    }

    public Node<T> getProducerNode() {
        return producerNode.get();
    }


    /**
     * 链表中的节点
     */
    public static final class Node<E> extends AtomicReference<Node<E>> {
        /**
         * Holds the element until poll takes it; the next link is the AtomicReference value
         * itself.
         */
        public E value;

        /**
         * Construct a node with a null value without setting the next reference.
         */
        public Node() {
        }
        public Node(E value) {
            setValue(value);
        }
        public E takeValue() {
            final E e = getValue();
            setValue(null);
            return e;
        }
        public E getValue() {
            return value;
        }
        public void setValue(E value) {
            this.value = value;
        }
        public Node<E> getNext() {
            return get();
        }
        public void setNext(Node<E> node) {
            lazySet(node);
        }
    }




    /**
     * Stops when poll returns null or when a successful poll leaves both ends on the same node.
     */
    @Override
    public void clear() {
        while(true) {
            if(poll() == null) {
                break;
            }else {
                if(isEmpty()) {
                    break;
                }
            }
        }
    }

    // 修改消费链表的头部
    public void setConsumerNode(Node<T> node) {
        consumerNode.lazySet(node);
    }

    // 交换队列尾部的
    public Node<T> swapProducerNode(Node<T> node) {
        return producerNode.getAndSet(node);
    }


    /**
     * 判断队列是否为空
     */
    @Override
    public boolean isEmpty() {
        Node<T> consumer = getConsumerNode() ;
        Node<T> producer = getProducerNode();
        return consumer == producer ;
    }

    /**
     * 存入消息
     */
    @Override
    public boolean offer(T e) {
        Objects.requireNonNull(e, "Null is not a valid element");
        final Node<T> nextNode = new Node<>(e);
        // Because the swap is atomic, concurrent offers each get a distinct previous tail; until
        // the next line links it, a poller sees a null next on that tail.
        final Node<T> prevNode = swapProducerNode(nextNode);
        prevNode.setNext(nextNode);
        return true;
    }


    /**
     * 读取(队头递出->队尾递入)，判读队列数据情况
     */
    @Override
    public T poll() {
        Node<T> currConsumerNode = currentConsumer();

        Node<T> nextNode = currConsumerNode.getNext();
        if (nextNode != null) {// 下一个节点已链接
            // Taking the value turns the new head into an empty sentinel and drops the queue's
            // reference to the element.
            T nextValue = nextNode.takeValue();
            // Moved with lazySet rather than a compare-and-set, so poll calls must not overlap.
            setConsumerNode(nextNode);
            return nextValue;
        }else if (currConsumerNode != getProducerNode()) { // 生产者已交换尾部但尚未链接，自旋等待


            // The tail was swapped but not yet linked, so the consumer waits here for the link
            // instead of reporting empty.
            do {
                nextNode = currConsumerNode.getNext();
            }while (nextNode == null);
            T nextValue = nextNode.takeValue();
            setConsumerNode(nextNode);
            return nextValue;
        }else { // 0个数据
            return null;
        }
    }
}
