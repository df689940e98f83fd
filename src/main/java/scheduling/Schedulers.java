/*
 * Holds shared j_2 scheduler instances for io, computation and new-thread work. Each one is
 * created once, when the class loads, by passing a Callable supplier to a lh.a_2 method, and every
 * accessor call passes the stored instance through a further a_2 method. Each supplier returns a
 * holder-class field, so the underlying object is built when its holder class first loads.
 * fromExecutor builds a new wrapper on every call.
 */
package scheduling;

import ih.b_2;
import ih.d_2;
import ih.f_2;
import ih.g_2;
import ih.n_2;
import ih.o_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import lh.a_2;
import vg.j_2;

public final class Schedulers {

    public static final j_2 io = a_2.h(new IoSupplier());
    public static final j_2 computation = a_2.e(new ComputationSupplier());
    public static final j_2 newThread = a_2.f(new NewThreadSupplier());

    static {
        // Remaining scheduler setup; the results are not kept.
        o_2.e();
        // Static initialisers run in textual order, so this block runs after the three fields
        // above have been assigned.
        a_2.g(new SingleSupplier());
    }

    public static j_2 computation() {
        return a_2.l(computation);
    }

    public static j_2 fromExecutor(Executor executor) {
        // This result is not cached, so each call returns a distinct d_2 around the executor.
        return new d_2(executor);
    }

    public static j_2 newThread() {
        return a_2.n(newThread);
    }

    public static j_2 io() {
        return a_2.p(io);
    }

    /**
     * Holder idiom: the JVM initialises the class once, on first access, so each instance is built
     * exactly once and without explicit locking.
     */
    public static final class ComputationHolder {
        public static final j_2 instance = new b_2();
    }

    public static final class IoHolder {
        public static final j_2 instance = new n_2();
    }

    public static final class NewThreadHolder {
        public static final j_2 instance = new f_2();
    }

    public static final class SingleHolder {
        public static final j_2 instance = new g_2();
    }

    public static final class ComputationSupplier implements Callable<j_2> {

        @Override
        public j_2 call() throws Exception {
            return ComputationHolder.instance;
        }
    }

    public static final class IoSupplier implements Callable<j_2> {

        @Override
        public j_2 call() throws Exception {
            return IoHolder.instance;
        }
    }

    public static final class NewThreadSupplier implements Callable<j_2> {

        @Override
        public j_2 call() throws Exception {
            return NewThreadHolder.instance;
        }
    }

    public static final class SingleSupplier implements Callable<j_2> {

        @Override
        public j_2 call() throws Exception {
            return SingleHolder.instance;
        }
    }
}
