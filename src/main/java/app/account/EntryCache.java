/*
 * Keeps one static map of countdown timers per account family, keyed by account id. Callers use it
 * to start, resume, refresh, stop or drop these timers by family number. Each by-type method maps
 * the number to a map: 1 is credit, 2 is the futuresMap field, 8 is ggqq, and any other value,
 * including 0, is the tradeMap field. It creates that map on first use, passes it to the matching
 * helper and discards any exception. All maps are static, so every caller shares the same timers.
 */
package app.account;

import app.codes.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class EntryCache {
    public static HashMap<String, CountdownTimer> tradeMap = null;
    public static HashMap<String, CountdownTimer> creditMap = null;
    public static HashMap<String, CountdownTimer> ggqqMap = null;
    public static HashMap<String, CountdownTimer> futuresMap = null;

    /**
     * Creates the futuresMap field on first call and returns it; the by-type methods reach it for
     * type 2.
     */
    public static HashMap<String, CountdownTimer> getTradeMap() {
        if (futuresMap == null) {
            futuresMap = new HashMap();
        }
        return futuresMap;
    }

    public static HashMap<String, CountdownTimer> getGgqqMap() {
        if (ggqqMap == null) {
            ggqqMap = new HashMap();
        }
        return ggqqMap;
    }

    /**
     * Creates the tradeMap field on first call and returns it; the by-type methods use it for type
     * 0 and for any type other than 1, 2 or 8.
     */
    public static HashMap<String, CountdownTimer> getFuturesMap() {
        if (tradeMap == null) {
            tradeMap = new HashMap();
        }
        return tradeMap;
    }

    public static HashMap<String, CountdownTimer> getCreditMap() {
        if (creditMap == null) {
            creditMap = new HashMap();
        }
        return creditMap;
    }

    /**
     * A duration below 1 or an empty key is ignored before any map is touched.
     */
    public static void refreshEntry(long duration, String key, int type) {
        if (duration >= 1 && !StringUtils.isEmpty(key)) {
            try {
                if (type == 1) {
                    refreshEntryIn(duration, key, getCreditMap());
                } else if (type == 2) {
                    refreshEntryIn(duration, key, getTradeMap());
                } else if (type != 8) {
                    refreshEntryIn(duration, key, getFuturesMap());
                } else {
                    refreshEntryIn(duration, key, getGgqqMap());
                }
            } catch (Exception e) {
            }
        }
    }

    public static void refreshEntryIn(long duration, String key, HashMap<String, CountdownTimer> hashMap) {
        CountdownTimer countdownTimer;
        if (duration >= 1 && !StringUtils.isEmpty(key) && hashMap != null) {
            // Only an existing, non-null timer gets the new duration; an unknown key does not
            // create one.
            if (hashMap.containsKey(key) && (countdownTimer = hashMap.get(key)) != null) {
                countdownTimer.setDuration(duration);
            }
        }
    }

    public static void updateEntry(String key, int type, int minutes) {
        try {
            if (type == 1) {
                updateEntryIn(getCreditMap(), key, type, minutes);
            } else if (type == 2) {
                updateEntryIn(getTradeMap(), key, type, minutes);
            } else if (type != 8) {
                updateEntryIn(getFuturesMap(), key, type, minutes);
            } else {
                updateEntryIn(getGgqqMap(), key, type, minutes);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resumes or fires the timer for key, or creates, starts and stores a new one when the key is
     * absent. A key mapped to null returns without making a new timer.
     */
    public static void updateEntryIn(HashMap<String, CountdownTimer> hashMap, String key, int type, int minutes) {
        if (hashMap != null && !StringUtils.isEmpty(key)) {
            // Stop every running timer before the current one is touched
            for (Map.Entry<String, CountdownTimer> entry : hashMap.entrySet()) {
                CountdownTimer countdownTimer = entry.getValue();
                if (countdownTimer != null) {
                    countdownTimer.stop();
                }
            }

            if (hashMap.containsKey(key)) {
                CountdownTimer existingTimer = hashMap.get(key);
                if (existingTimer == null) {
                    return;
                }
                // getDuration is compared with the current time in milliseconds. Example: minutes
                // 30 gives 1,800,000 ms. A value 2,000,000 ms before now calls applyMode. A value
                // 60,000 ms before now, or any value of 0 or less, restarts the timer.
                long duration = existingTimer.getDuration();
                // Elapsed longer than the allowed minutes: let the timer fire, otherwise restart it
                if (!(duration <= 0 || System.currentTimeMillis() - duration < ((long) ((minutes * 60) * 1000)))) {
                    existingTimer.applyMode();
                    return;
                } else {
                    existingTimer.start();
                    return;
                }
            }

            // The new timer gets the family number and its minutes limit before it starts.
            CountdownTimer newTimer = new CountdownTimer(type);
            newTimer.setMinutes(minutes);
            newTimer.start();
            hashMap.put(key, newTimer);
        }
    }

    public static void clearByType(int type) {
        try {
            if (type == 1) {
                clearMap(getCreditMap());
            } else if (type == 2) {
                clearMap(getTradeMap());
            } else if (type != 8) {
                clearMap(getFuturesMap());
            } else {
                clearMap(getGgqqMap());
            }
        } catch (Exception e) {
        }
    }

    public static void clearMap(HashMap<String, CountdownTimer> hashMap) {
        if (hashMap != null) {
            for (Map.Entry<String, CountdownTimer> entry : hashMap.entrySet()) {
                CountdownTimer countdownTimer = entry.getValue();
                if (countdownTimer != null) {
                    countdownTimer.stop();
                }
            }
            // Timers are stopped before the map is emptied so none keep running after removal.
            hashMap.clear();
        }
    }

    public static void removeEntry(String key, int type, boolean remove) {
        try {
            if (type == 1) {
                removeEntryFrom(getCreditMap(), key, remove);
            } else if (type == 2) {
                removeEntryFrom(getTradeMap(), key, remove);
            } else if (type != 8) {
                removeEntryFrom(getFuturesMap(), key, remove);
            } else {
                removeEntryFrom(getGgqqMap(), key, remove);
            }
        } catch (Exception e) {
        }
    }

    public static void removeEntryFrom(HashMap<String, CountdownTimer> hashMap, String key, boolean remove) {
        if (hashMap != null && !StringUtils.isEmpty(key)) {
            // A missing key gives no timer to stop. The flag decides whether the entry is also
            // dropped; false keeps a stopped timer that updateEntryIn can resume later.
            CountdownTimer countdownTimer = hashMap.get(key);
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
            if (remove) {
                hashMap.remove(key);
            }
        }
    }
}
