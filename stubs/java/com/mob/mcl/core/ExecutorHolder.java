// Stand-in for the share SDK maker's shared worker (vendor SDK, no registry serves it).
package com.mob.mcl.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
