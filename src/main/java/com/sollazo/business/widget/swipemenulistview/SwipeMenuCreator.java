/*
 * Callback through which a caller fills in the SwipeMenu handed to create.
 */
package com.sollazo.business.widget.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
