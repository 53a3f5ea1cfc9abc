/*
 * Marker interface that adds nothing beyond the ActivityHost methods it inherits.
 */
package app.view;

import app.context.ActivityHost;

public interface BaseView extends ActivityHost {
}
