/*
 * Keeps a page of quote snapshots with list counters, and marks runs of equal amount or volume
 * among neighbouring snapshots. initItems fills items with fresh snapshots for callers to
 * populate; markRuns then writes repeat flags, positions, run lengths and two derived booleans
 * onto the snapshots it is given. measureColumn and measureWidth give the widest text of one
 * column at 12 dp. sortKey, name and pageSize have setters but no getters.
 */
package app.market.model;

import java.util.ArrayList;
import java.util.List;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.QuoteSnapshot;
import app.quote.StockDataParser;
import ui.canvas.Painter;

public class QuoteList {
    public List<QuoteSnapshot> items;
    public StockDataParser style = new StockDataParser();
    public String name;
    public int sortKey;
    public int count;
    public int maxIndex;
    public int total;
    public int rowCount;
    public int pageSize;

    public List<QuoteSnapshot> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public StockDataParser getStyle() {
        return style;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getCount() {
        return count;
    }

    /**
     * Always replaces items with a new list, so earlier snapshots are dropped; a count of 0 or
     * less leaves an empty list, not null.
     */
    public void initItems(int count) {
        items = new ArrayList<QuoteSnapshot>();
        if(count > 0) {
            for(int i = 0; i < count; i++) {
                QuoteSnapshot item = new QuoteSnapshot();
                items.add(item);
            }
        }
    }

    /**
     * Returns the largest measured width among non-empty strings, or 0 if there is none; a new
     * Painter is made on each call.
     */
    public int measureWidth(String[] args, boolean useCache) {
        Painter p = new Painter();
        int width = 0;
        for (String s : args) {
            if (!StringUtils.isEmpty(s)) {
                int w = (int) p.measureText(s, ResourceUtils.intDpToPx(12));
                width = width < w ? w : width;
            }
        }

        return width;
    }

    /**
     * A row that is null or shorter than column+1 leaves its slot null; a null or empty list
     * returns 0.
     */
    public int measureColumn(ArrayList<String[]> dataList, int column) {
        if(dataList != null && dataList.size() > 0) {
            String[] collection = new String[dataList.size()];
            for(int i = 0; i < dataList.size(); i++) {
                if ((dataList.get(i) != null) && (column < dataList.get(i).length)) {
                    collection[i] = dataList.get(i)[column];
                }
            }
            return measureWidth(collection, true);
        }

        return 0;
    }

    // Marks runs of neighbouring items that share the same amount or the same volume.
    public void markRuns(List<QuoteSnapshot> items, int startIndex, int endIndex, int direction) {
        // Scans the whole list from index 1, comparing each item with the one before it; amount
        // and volume runs are tracked separately. A list with fewer than two items is left as is.
        // Items outside a run are not touched, so flags from an earlier call stay on reused
        // objects. belowLow and diffPositive are shared by both passes and are set again before each
        // marking.
        boolean belowLow = false;
        // Each counter holds how many consecutive equal pairs end at item i, so a run of n equal
        // items leaves the counter at n-1.
        boolean diffPositive = false;
        int continuous_diff_amount = 0;
        int continuous_diff_volume = 0;

        for (int i = 1; i < items.size(); i++) {
            long amount = items.get(i).getAmount();
            long prevAmount = items.get(i - 1).getAmount();
            // An equal amount extends the run; a different amount closes any open run, which is
            // marked before the counter resets.
            if (amount == prevAmount) {
                continuous_diff_amount++;
            }
            else {
                if (continuous_diff_amount > 0) {
                    // With direction 0, belowLow comes from the run's first item and diffPositive
                    // from its last; any other direction swaps them. For example, amounts 5, 7, 7,
                    // 7, 9 close a run at i 4 with counter 2, so the first item is 1 and the last
                    // is 3.
                    if (direction == 0) {
                        int start_index = i - continuous_diff_amount - 1;
                        int high = items.get(start_index).getHigh();
                        int low = items.get(start_index).getAmountLow();
                        // belowLow is true when the item's amount diff plus its high is below its
                        // amount low.
                        belowLow = (items.get(start_index).getAmountDiff() + high) < low;
                        diffPositive = items.get(i - 1).getAmountDiff() > 0;
                    }
                    else {
                        int high1 = items.get(i - 1).getHigh();
                        int low1 = items.get(i - 1).getAmountLow();
                        belowLow = (items.get(i - 1).getAmountDiff() + high1) < low1;
                        diffPositive = items.get(i - continuous_diff_amount - 1).getAmountDiff() > 0;
                    }

                    // With direction 0 the loop runs counter+1 times and marks items i-1 back to
                    // the run's first, numbering from the end: in the example item 3 gets index 1,
                    // item 2 index 2 and item 1 index 3, each with count 3.
                    if (direction == 0) {
                        int diff_count = 0;
                        for (int j = continuous_diff_amount; j >= 0; j--) {
                            diff_count++;
                            items.get(i - diff_count).setAmountRepeated(true);
                            items.get(i - diff_count).setAmountRepeatIndex(diff_count);
                            items.get(i - diff_count).setAmountRepeatCount(continuous_diff_amount + 1);
                            items.get(i - diff_count).setAmountBelowLow(belowLow);
                            items.get(i - diff_count).setAmountDiffPositive(diffPositive);
                        }
                    }
                    else {
                        // Otherwise the loop runs counter times over items i-counter to i-1, so
                        // the run's first item is not marked: in the example items 2 and 3 get
                        // indices 1 and 2 while the count still says 3.
                        int diff_count = 0;
                        for (int j = 0; j < continuous_diff_amount; j++) {
                            diff_count++;
                            items.get(i - continuous_diff_amount + j).setAmountRepeated(true);
                            items.get(i - continuous_diff_amount + j).setAmountRepeatIndex(diff_count);
                            items.get(i - continuous_diff_amount + j).setAmountRepeatCount(continuous_diff_amount + 1);
                            items.get(i - continuous_diff_amount + j).setAmountBelowLow(belowLow);
                            items.get(i - continuous_diff_amount + j).setAmountDiffPositive(diffPositive);
                        }
                    }
                }
                // Reset after any change of value, so the next equal pair starts a new run.
                continuous_diff_amount = 0;
            }
            // Volume is checked the same way in the same iteration but on its own counter, so one
            // snapshot can close an amount run while continuing a volume run.
            long volume = items.get(i).getVolume();
            long prevVolume = items.get(i - 1).getVolume();
            if (volume == prevVolume) {
                continuous_diff_volume++;
            }
            else {
                if (continuous_diff_volume > 0) {
                    // The source items are chosen as for amount, using volume diff and volume low.
                    if (direction == 0) {
                        int start_index = i - continuous_diff_volume - 1;
                        int high = items.get(start_index).getHigh();
                        int low = items.get(start_index).getVolumeLow();
                        belowLow = (items.get(start_index).getVolumeDiff() + high) < low;
                        diffPositive = items.get(i - 1).getVolumeDiff() > 0;
                    }
                    else {
                        int high = items.get(i - 1).getHigh();
                        int low = items.get(i - 1).getVolumeLow();
                        belowLow = (items.get(i - 1).getVolumeDiff() + high) < low;
                        diffPositive = items.get(i - continuous_diff_volume - 1).getVolumeDiff() > 0;
                    }

                    if (direction == 0) {
                        int diff_count = 0;
                        for (int j = continuous_diff_volume; j >= 0; j--) {
                            diff_count++;
                            items.get(i - diff_count).setVolumeRepeated(true);
                            items.get(i - diff_count).setVolumeRepeatIndex(diff_count);
                            items.get(i - diff_count).setVolumeRepeatCount(continuous_diff_volume + 1);
                            items.get(i - diff_count).setVolumeBelowLow(belowLow);
                            items.get(i - diff_count).setVolumeDiffPositive(diffPositive);
                        }
                    }
                    else {
                        // As with amount, the run's first item is left unmarked when direction is
                        // not 0.
                        int diff_count = 0;
                        for (int j = 0; j < continuous_diff_volume; j++) {
                            diff_count++;
                            items.get(i - continuous_diff_volume + j).setVolumeRepeated(true);
                            items.get(i - continuous_diff_volume + j).setVolumeRepeatIndex(diff_count);
                            items.get(i - continuous_diff_volume + j).setVolumeRepeatCount(continuous_diff_volume + 1);
                            items.get(i - continuous_diff_volume + j).setVolumeBelowLow(belowLow);
                            items.get(i - continuous_diff_volume + j).setVolumeDiffPositive(diffPositive);
                        }
                    }
                }
                continuous_diff_volume = 0;
            }

            // On the last item an open run has no later mismatch to close it, so it is marked here
            // and covers items i-counter to i; if the last item differed, both counters are
            // already 0 and nothing is marked.
            if (i == items.size() - 1) {
                if (continuous_diff_amount > 0) {
                    // Sources shift by one because the run now ends at i rather than i-1:
                    // direction 0 reads belowLow from item i-counter and diffPositive from item i.
                    if (direction == 0) {
                        int high = items.get(i - continuous_diff_amount).getHigh();
                        int low = items.get(i - continuous_diff_amount).getAmountLow();
                        belowLow = (items.get(i - continuous_diff_amount).getAmountDiff() + high) < low;
                        diffPositive = items.get(i).getAmountDiff() > 0;
                    }
                    else {
                        int high = items.get(i).getHigh();
                        int low = items.get(i).getAmountLow();
                        belowLow = (items.get(i).getAmountDiff() + high) < low;
                        diffPositive = items.get(i - continuous_diff_amount).getAmountDiff() > 0;
                    }

                    // With direction 0, items i back to i-counter get indices from 1 upward, the
                    // last item being 1. For example, amounts 4, 4, 4 reach here with counter 2 at
                    // i 2 and mark items 2, 1 and 0 with indices 1, 2 and 3 and count 3.
                    if (direction == 0) {
                        int diff_count = 0;
                        for (int j = continuous_diff_amount; j >= 0; j--) {
                            diff_count++;
                            items.get(i - diff_count + 1).setAmountRepeated(true);
                            items.get(i - diff_count + 1).setAmountRepeatIndex(diff_count);
                            items.get(i - diff_count + 1).setAmountRepeatCount(continuous_diff_amount + 1);
                            items.get(i - diff_count + 1).setAmountBelowLow(belowLow);
                            items.get(i - diff_count + 1).setAmountDiffPositive(diffPositive);
                        }
                    }
                    else {
                        // Otherwise items i-counter to i-1 are marked, so here the last item is
                        // left out instead of the first: for 4, 4, 4, items 0 and 1 get indices 1
                        // and 2.
                        int diff_count = 0;
                        for (int j = 0; j < continuous_diff_amount; j++) {
                            diff_count++;
                            items.get(i - continuous_diff_amount + j).setAmountRepeated(true);
                            items.get(i - continuous_diff_amount + j).setAmountRepeatIndex(diff_count);
                            items.get(i - continuous_diff_amount + j).setAmountRepeatCount(continuous_diff_amount + 1);
                            items.get(i - continuous_diff_amount + j).setAmountBelowLow(belowLow);
                            items.get(i - continuous_diff_amount + j).setAmountDiffPositive(diffPositive);
                        }
                    }
                }
                continuous_diff_amount = 0;

                // The open volume run is closed the same way, with volume diff and volume low as
                // the sources.
                if (continuous_diff_volume > 0) {
                    if (direction == 0) {
                        int start_index = i - continuous_diff_volume;
                        int high = items.get(start_index).getHigh();
                        int low = items.get(start_index).getVolumeLow();
                        belowLow = (items.get(start_index).getVolumeDiff() + high) < low;
                        diffPositive = items.get(i).getVolumeDiff() > 0;
                    }
                    else {
                        int high = items.get(i).getHigh();
                        int low = items.get(i).getVolumeLow();
                        belowLow = (items.get(i).getVolumeDiff() + high) < low;
                        diffPositive = items.get(i - continuous_diff_volume).getVolumeDiff() > 0;
                    }

                    if (direction == 0) {
                        int diff_count = 0;
                        for (int j = continuous_diff_volume; j >= 0; j--) {
                            diff_count++;
                            items.get(i - diff_count + 1).setVolumeRepeated(true);
                            items.get(i - diff_count + 1).setVolumeRepeatIndex(diff_count);
                            items.get(i - diff_count + 1).setVolumeRepeatCount(continuous_diff_volume + 1);
                            items.get(i - diff_count + 1).setVolumeBelowLow(belowLow);
                            items.get(i - diff_count + 1).setVolumeDiffPositive(diffPositive);
                        }
                    }
                    else {
                        int diff_count = 0;
                        for (int j = 0; j < continuous_diff_volume; j++) {
                            diff_count++;
                            items.get(i - continuous_diff_volume + j).setVolumeRepeated(true);
                            items.get(i - continuous_diff_volume + j).setVolumeRepeatIndex(diff_count);
                            items.get(i - continuous_diff_volume + j).setVolumeRepeatCount(continuous_diff_volume + 1);
                            items.get(i - continuous_diff_volume + j).setVolumeBelowLow(belowLow);
                            items.get(i - continuous_diff_volume + j).setVolumeDiffPositive(diffPositive);
                        }
                    }
                }
                continuous_diff_volume = 0;
            }
        }
    }


    public void setTotal(int total) {
        this.total = total;
    }


    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }


    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
