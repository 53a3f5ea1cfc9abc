/*
 * Binds LabelledDao to the "crash" table, whose rows are read as TztMobStatsCrash objects.
 */
package tztMobStats.util;

import android.content.Context;

/**
 * The recorded crashes, oldest first.
 */
public class TztMobStatsCrashDaoUtils extends LabelledDao<TztMobStatsCrash> {

    public TztMobStatsCrashDaoUtils(Context context) {
        super(context, "crash", TztMobStatsCrash.class);
    }
}
