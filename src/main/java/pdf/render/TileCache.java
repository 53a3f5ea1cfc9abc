/*
 * Keeps rendered PagePart tiles in three pools and recycles a tile's bitmap when it is evicted or
 * cleared. Active and passive priority queues share lock, are polled lowest cacheOrder first and
 * are trimmed to fit Settings2.Window2.width on each add; the cachedTiles list guards itself,
 * holds at most Settings2.Window2.height tiles and drops its oldest first. deactivateTiles moves
 * all active tiles to passive, reuseTile promotes a matching passive tile back, and addActiveTile
 * trims before inserting.
 */
package pdf.render;

import android.graphics.RectF;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import model.PagePart;

import settings.Settings2;

public class TileCache {

    public final TileComparator comparator = new TileComparator();
    public final PriorityQueue<PagePart> activeTiles;

    public final PriorityQueue<PagePart> passiveTiles;
    public final List<PagePart> cachedTiles;
    public final Object lock;

    public class TileComparator implements Comparator<PagePart> {
        public TileComparator() {
        }

        @Override
        public int compare(PagePart first, PagePart second) {
            if (first.getCacheOrder() == second.getCacheOrder()) {
                return 0;
            }
            // Ascending cacheOrder: with orders 3 and 7 queued, poll returns 3, so the lowest
            // order is evicted first.
            return first.getCacheOrder() > second.getCacheOrder() ? 1 : -1;
        }
    }

    public TileCache() {
        int cacheSize = Settings2.Window2.width;
        // PriorityQueue rejects an initial capacity below 1, so width must be positive.
        this.activeTiles = new PriorityQueue<>(cacheSize, this.comparator);
        this.passiveTiles = new PriorityQueue<>(cacheSize, this.comparator);
        this.cachedTiles = new ArrayList();
        this.lock = new Object();
    }

    @Nullable
    public static PagePart findTile(PriorityQueue<PagePart> priorityQueue, PagePart pagePart) {
        Iterator<PagePart> iterator = priorityQueue.iterator();
        while (iterator.hasNext()) {
            PagePart next = iterator.next();
            // Matches by PagePart.equals and returns the queued instance, not the probe, so the
            // caller can move or modify it.
            if (next.equals(pagePart)) {
                return next;
            }
        }
        return null;
    }

    public void addActiveTile(PagePart pagePart) {
        synchronized (this.lock) {
            // Trimming first leaves room, so after the offer the two queues hold at most width
            // tiles.
            trimTiles();
            this.activeTiles.offer(pagePart);
        }
    }

    public void cacheTile(PagePart pagePart) {
        synchronized (this.cachedTiles) {
            // Example: with height 3 and three tiles cached, the first-added tile is removed and
            // its bitmap recycled, leaving three after the add; duplicates are not checked.
            if (this.cachedTiles.size() >= Settings2.Window2.height) {
                this.cachedTiles.remove(0).getRenderedBitmap().recycle();
            }
            this.cachedTiles.add(pagePart);
        }
    }

    public boolean hasCachedTile(int page, int index, float width, float height, RectF bounds) {
        boolean equals;
        // The probe carries no bitmap and a cacheOrder of 0; PagePart.equals alone decides a
        // match.
        PagePart pagePart = new PagePart(page, index, null, width, height, bounds, true, 0);
        synchronized (this.cachedTiles) {
            Iterator<PagePart> iterator = this.cachedTiles.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    if (iterator.next().equals(pagePart)) {
                        equals = true;
                        break;
                    }
                } else {
                    equals = false;
                    break;
                }
            }
        }
        return equals;
    }

    public List<PagePart> getAllTiles() {
        ArrayList arrayList;
        synchronized (this.lock) {
            // Returns a fresh copy, passive tiles first; order inside each part follows queue
            // iteration, not cacheOrder.
            arrayList = new ArrayList(this.passiveTiles);
            arrayList.addAll(this.activeTiles);
        }
        return arrayList;
    }

    public List<PagePart> getCachedTiles() {
        synchronized (this.cachedTiles) {
            // The internal list itself is returned; the lock covers only the return, so callers
            // that iterate must synchronize on the list to keep out cacheTile and clear.
            return this.cachedTiles;
        }
    }

    // Recycles passive tiles first, then active ones, until there is room for one more.
    public final void trimTiles() {
        synchronized (this.lock) {
            // Example: width 5 with 2 active and 3 passive gives 5, so the passive tile with the
            // lowest order is polled and recycled, leaving 4.
            while (this.activeTiles.size() + this.passiveTiles.size() >= Settings2.Window2.width && !this.passiveTiles.isEmpty()) {
                this.passiveTiles.poll().getRenderedBitmap().recycle();
            }
            while (this.activeTiles.size() + this.passiveTiles.size() >= Settings2.Window2.width && !this.activeTiles.isEmpty()) {
                this.activeTiles.poll().getRenderedBitmap().recycle();
            }
        }
    }

    public void deactivateTiles() {
        synchronized (this.lock) {
            // The total count is unchanged, so no trimming is needed.
            this.passiveTiles.addAll(this.activeTiles);
            this.activeTiles.clear();
        }
    }

    public void clear() {
        synchronized (this.lock) {
            Iterator<PagePart> passiveIterator = this.passiveTiles.iterator();
            while (passiveIterator.hasNext()) {
                passiveIterator.next().getRenderedBitmap().recycle();
            }
            this.passiveTiles.clear();
            Iterator<PagePart> activeIterator = this.activeTiles.iterator();
            while (activeIterator.hasNext()) {
                activeIterator.next().getRenderedBitmap().recycle();
            }
            this.activeTiles.clear();
        }
        // The two locks are taken one after the other, never nested.
        synchronized (this.cachedTiles) {
            Iterator<PagePart> cachedIterator = this.cachedTiles.iterator();
            while (cachedIterator.hasNext()) {
                cachedIterator.next().getRenderedBitmap().recycle();
            }
            this.cachedTiles.clear();
        }
    }

    public boolean reuseTile(int page, int index, float width, float height, RectF bounds, int cacheOrder) {
        PagePart pagePart = new PagePart(page, index, null, width, height, bounds, false, 0);
        synchronized (this.lock) {
            PagePart found = findTile(this.passiveTiles, pagePart);
            if (found != null) {
                // A PriorityQueue does not reorder an element whose key changes, so the tile is
                // removed, given its new order, then offered again.
                this.passiveTiles.remove(found);
                found.setCacheOrder(cacheOrder);
                this.activeTiles.offer(found);
                return true;
            }
            // An active match counts as reusable but keeps its old cacheOrder.
            return findTile(this.activeTiles, pagePart) != null;
        }
    }
}
