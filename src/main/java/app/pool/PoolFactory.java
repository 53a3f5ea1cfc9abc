/*
 * Builds android support Pools.Pool instances that create objects on demand and prepare them on
 * release. Each builder ends in wrap, which puts a Factory and a Resetter around an existing pool
 * as a FactoryPool. acquire falls back to the factory when the inner pool is empty, and release
 * resets the object before handing it back to that pool. Objects implementing Poolable also get
 * their StateVerifier flag cleared on acquire and set on release.
 */
package app.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PoolFactory {
        /**
         * Shared no-op instance returned by noopResetter for every type.
         */
        public static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                  // Do nothing.
                }
            };
        /**
         * Uses the no-op resetter, so released objects keep their contents and only their recycled
         * flag changes.
         */
        public static <T extends Poolable> Pools.Pool<T> create(Pools.Pool<T> pool, Factory<T> factory) {
            return wrap(pool, factory, PoolFactory.<T>noopResetter());
        }


        public static <T> Pools.Pool<T> wrap(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            return new FactoryPool<T>(pool, factory, resetter);
        }

          public static <T> Resetter<T> noopResetter() {
            // The unchecked cast holds for any T because reset never touches its argument.
            return (Resetter<T>) EMPTY_RESETTER;
          }
        public interface Poolable {
            StateVerifier stateVerifier();
        }

        public interface Resetter<T> {
            void reset(T object);
        }

        public interface Factory<T> {
            T create();
        }

        public static final class FactoryPool<T> implements Pools.Pool<T> {
            public final Factory<T> factory;
            public final Pools.Pool<T> pool;
            public final Resetter<T> resetter;


            public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
                this.pool = pool;
                this.factory = factory;
                this.resetter = resetter;
            }

            @Override
            public T acquire() {
                // A null from the inner pool means it has no spare instance, so a new one is made;
                // verbose logging under the FactoryPools tag records each creation.
                T result = pool.acquire();
                if (result == null) {
                    result = factory.create();
                    if (Log.isLoggable(TAG, Log.VERBOSE)) {
                        Log.v(TAG, "Created new " + result.getClass());
                    }
                }
                if (result instanceof Poolable) {
                    ((Poolable) result).stateVerifier().setRecycled(false  /*isRecycled*/);
                }
                return result;
            }

            @Override
            public boolean release(T instance) {
                // The flag is set and the resetter runs before the inner pool decides whether to
                // keep the instance, so an instance dropped because the pool is full still ends up
                // marked and reset. The returned boolean is the inner pool's answer. A support
                // SimplePool throws IllegalStateException if the instance is already in it.
                if (instance instanceof Poolable) {
                    ((Poolable) instance).stateVerifier().setRecycled(true  /*isRecycled*/);

                }
                resetter.reset(instance);
                return pool.release(instance);
            }
          }
       /**
        * SimplePool does no locking, so this pool suits a single thread; the synchronized variant
        * below locks around each acquire and release.
        */
       public static <T extends Poolable> Pools.Pool<T> createSimplePool(int size, Factory<T> factory) {
         return create(new Pools.SimplePool<T>(size), factory);
       }
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, Factory<T> factory) {
      return create(new Pools.SynchronizedPool<T>(size), factory);
    }
    private static final String TAG = "FactoryPools";
    private static final int DEFAULT_POOL_SIZE = 20;

    /**
     * Lists from this pool come back empty because the resetter clears them on release; the
     * default keeps up to 20 spare lists.
     */
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
      return createListPool(DEFAULT_POOL_SIZE);
    }
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return wrap(
            new Pools.SynchronizedPool<List<T>>(size),
            new Factory<List<T>>() {
              @Override
              public List<T> create() {
                return new ArrayList<>();
              }
            },
            new Resetter<List<T>>() {
              @Override
              public void reset(List<T> object) {
                object.clear();
              }
            });
      }

}
