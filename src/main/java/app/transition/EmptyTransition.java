/*
 * Provides a do-nothing Glide transition through one shared factory and one shared instance. Both
 * are reused for every type parameter through unchecked casts.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class EmptyTransition<R> implements Transition<R> {
  public static final EmptyTransition<?> INSTANCE = new EmptyTransition<>();
  public static final TransitionFactory<?> FACTORY = new EmptyTransitionFactory<>();

  @SuppressWarnings("unchecked")
  public static <R> TransitionFactory<R> getFactory() {
    return (TransitionFactory<R>)FACTORY;
  }

  /** Nothing is animated: the target sets the resource itself. */
  @Override
  public boolean transition(R current, ViewAdapter adapter) {
    return false;
  }

  public static class EmptyTransitionFactory<R> implements TransitionFactory<R> {
    @SuppressWarnings("unchecked")
    @Override
    public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
      // The cast holds because EmptyTransition keeps no R and ignores the data source and
      // first-resource flag.
      return (Transition<R>)INSTANCE;
    }
  }
}
