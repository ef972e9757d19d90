// Stand-in for the Android Support Library's Pools (support-v4, not on the class path), as Fresco 1.13's image decoders call it.
package android.support.v4.util;

public final class Pools {

    private Pools() {
    }

    /** A thread-safe pool that keeps up to maxPoolSize released instances for reuse. */
    public static class SynchronizedPool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        /** A kept instance, or null when the pool is empty. */
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            size--;
            T instance = (T) pool[size];
            pool[size] = null;
            return instance;
        }

        /** Keeps the instance; false when the pool is full. */
        public synchronized boolean release(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size == pool.length) {
                return false;
            }
            pool[size++] = instance;
            return true;
        }
    }
}
