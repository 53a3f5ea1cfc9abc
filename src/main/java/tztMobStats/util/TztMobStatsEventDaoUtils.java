/*
 * Binds LabelledDao to the "event" table, whose rows are read as TztMobStatsEvent objects.
 */
package tztMobStats.util;

import android.content.Context;

/**
 * The recorded events, oldest first.
 */
public class TztMobStatsEventDaoUtils extends LabelledDao<TztMobStatsEvent> {

    public TztMobStatsEventDaoUtils(Context context) {
        super(context, "event", TztMobStatsEvent.class);
    }
}
