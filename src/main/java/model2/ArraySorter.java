/*
 * Reorders an int array and a long array in step, treating equal positions as one row, by a simple
 * exchange sort. For each position i, every later position j whose value should come first is
 * swapped into i in both arrays.
 */
package model2;

public class ArraySorter {
    /**
     * SORT_BY_INT and SORT_BY_LONG pick which array is compared; any other sortBy value leaves
     * both arrays unchanged.
     */
    public static int SORT_BY_INT = 0;
    public static int SORT_BY_LONG = 1;
    /**
     * ASCENDING and DESCENDING select the direction. An order of -1 skips all work, and any other
     * value compares nothing.
     */
    public static int ASCENDING = 1;
    public static int DESCENDING = 0;
    public static int NO_SORT = -1;
    public static int UNSORTED = -1;

    // Sorts both arrays together by the chosen one, swapping the same positions in each.
    public static void sortParallel(int[] keys, long[] values, int order, int sortBy) {
        if (keys != null) {
            if (order != -1) {
                // Trace for keys {3,1,2}, values {30,10,20}, ascending by int: i=0 swaps with j=1,
                // giving {1,3,2}/{10,30,20}; i=1 swaps with j=2, giving {1,2,3}/{10,20,30}.
                for(int i = 0; i < keys.length - 1; ++i) {
                    // The outer position i stays below both lengths minus one; the bound of the
                    // inner loop depends on sortBy.
                    if (i < values.length - 1) {
                        int j;
                        long tempKey;
                        if (sortBy == SORT_BY_INT) {
                            for(j = i + 1; j < keys.length; ++j) {
                                if (order == DESCENDING) {
                                    if (keys[i] < keys[j]) {
                                        // The key is parked in a long and cast back; any int fits
                                        // in a long, so nothing is lost.
                                        tempKey = (long)keys[i];
                                        long tempValue = values[i];
                                        keys[i] = keys[j];
                                        keys[j] = (int)tempKey;
                                        values[i] = values[j];
                                        values[j] = tempValue;
                                    }
                                } else if (order == ASCENDING && keys[i] > keys[j]) {
                                    tempKey = (long)keys[i];
                                    long tempValue = values[i];
                                    keys[i] = keys[j];
                                    keys[j] = (int)tempKey;
                                    values[i] = values[j];
                                    values[j] = tempValue;
                                }
                            }
                        } else if (sortBy == SORT_BY_LONG) {
                            for(j = i + 1; j < values.length; ++j) {
                                if (order == DESCENDING) {
                                    if (values[i] < values[j]) {
                                        tempKey = (long)keys[i];
                                        long tempValue = values[i];
                                        keys[i] = keys[j];
                                        keys[j] = (int)tempKey;
                                        values[i] = values[j];
                                        values[j] = tempValue;
                                    }
                                } else if (order == ASCENDING && values[i] > values[j]) {
                                    tempKey = (long)keys[i];
                                    long tempValue = values[i];
                                    keys[i] = keys[j];
                                    keys[j] = (int)tempKey;
                                    values[i] = values[j];
                                    values[j] = tempValue;
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
