// Stand-in for the support library's Pools (android.support.v4.util, not served; Fresco 1.13's decoders use it): a fixed-size object pool.
package android.support.v4.util;

public final class Pools {

    private Pools() {
    }

    /** Keeps up to maxPoolSize released instances; acquire() returns one of them, or null when none is kept. */
    public static class SynchronizedPool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        public synchronized boolean release(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size < pool.length) {
                pool[size++] = instance;
                return true;
            }
            return false;
        }
    }
}
