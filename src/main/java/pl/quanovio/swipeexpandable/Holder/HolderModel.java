package pl.quanovio.swipeexpandable.Holder;

import pl.quanovio.swipeexpandable.Control.SwipeView;

/**
 * Base row holder for SwipeExpandableAdapter: the swipe view of the row.
 */
public class HolderModel {
    public SwipeView swipeView;
}
