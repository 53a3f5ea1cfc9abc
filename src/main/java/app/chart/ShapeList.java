/*
 * Holds a named list of Bounds areas with matching labels and remembers which area was last hit.
 */
package app.chart;

import java.util.List;

import ui.canvas.Bounds;

public class ShapeList extends BaseGraphic {
    public String name;
    public List<String> labels;
    public List<Bounds> shapes;
    public int selectedIndex = -1;

    /**
     * Scans in list order and stops at the first non-null area that contains the point, storing
     * its index. A miss, or an empty or null list, returns false and leaves selectedIndex
     * unchanged, so it is not reset to -1 here.
     */
    public boolean hitTest(int x, int y) {
        if (this.shapes == null || this.shapes.size() < 1) {
            return false;
        }
        for (int i = 0; i < this.shapes.size(); i++) {
            if (this.shapes.get(i) != null && this.shapes.get(i).contains(x, y)) {
                this.selectedIndex = i;
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return this.name;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setShapes(List<Bounds> shapes) {
        this.shapes = shapes;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setName(String name) {
        this.name = name;
    }
}
