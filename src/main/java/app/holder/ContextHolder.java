/*
 * Holds a context, a settable position and a list of SwipeMenuItem entries that starts empty; both
 * getters return the stored fields themselves.
 */
package app.holder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContextHolder {
    public int position;
    public Context context;
    public List<SwipeMenuItem> items;

    /**
     * The list is created here, so getItems returns a non-null list unless the public field is
     * reassigned.
     */
    public ContextHolder(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public List<SwipeMenuItem> getItems() {
        return items;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
