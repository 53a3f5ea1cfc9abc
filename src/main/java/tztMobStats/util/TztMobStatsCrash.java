package tztMobStats.util;

/**
 * One recorded crash, kept like an event in its own table.
 */
public class TztMobStatsCrash extends TztMobStatsEvent {
}
