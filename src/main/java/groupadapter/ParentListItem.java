/*
 * A group row of a grouped list, and the callback for a tap on one of its child rows.
 */
package groupadapter;

import groupholder.ChildViewHolder;

public interface ParentListItem {

    interface OnChildClickListener {
        void onChildClick(ParentListItem parent, ChildViewHolder childHolder, int parentItemIndex, int childItemIndex);
    }
}
