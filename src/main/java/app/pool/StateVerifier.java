/*
 * Tracks whether a pooled object is currently released, so that code using it can fail fast with
 * IllegalStateException after release.
 */
package app.pool;

 public abstract class StateVerifier {
    public abstract void setRecycled(boolean isRecycled) ;
            public abstract void throwIfRecycled() ;

    public static class DefaultStateVerifier extends StateVerifier {
        /**
         * volatile, so a flag set on release by one thread is seen by throwIfRecycled on another.
         */
        public volatile boolean isReleased;

        public DefaultStateVerifier() {
        }

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setRecycled(boolean isRecycled) {
            isReleased = isRecycled;
        }
    }

     /**
      * Returns a fresh verifier that starts unreleased, since a new boolean field is false.
      */
     public static StateVerifier create() {
        return new DefaultStateVerifier();
    }
}
