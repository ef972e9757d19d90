// Stand-in for the support library's Pools (not served; Fresco 1.13's decoders use it): AndroidX's pool under the old name.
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
