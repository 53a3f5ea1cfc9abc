/*
 * Reads the system property rx2.scheduler.drift-tolerance once, as minutes with a default of 15
 * (900,000,000,000 ns), stored in nanoseconds.
 */
package reactive;

import java.util.concurrent.TimeUnit;

public abstract class SchedulerConfig
{
  public static final long driftToleranceNanos = TimeUnit.MINUTES.toNanos(
      Long.getLong("rx2.scheduler.drift-tolerance", 15L));
}
