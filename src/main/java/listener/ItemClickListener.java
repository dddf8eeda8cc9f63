/*
 * Callbacks of the list touch helpers and item dialogs: a tap or long press on an item, or a tap
 * outside the items.
 */
package listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onOutSideClick();
}
