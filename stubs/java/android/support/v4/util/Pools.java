// Stand-in for the support library's android.support.v4.util.Pools (not served): Fresco 1.13's decoders call it, where a build's jetifier would point them at androidx.core.util.Pools.
package android.support.v4.util;

public final class Pools {

    private Pools() {
    }

    public static class SynchronizedPool<T> extends androidx.core.util.Pools.SynchronizedPool<T> {

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
