/*
 * Supplies the room edit popup that MyLinearLayout shows when the user drags down from the top of
 * the room page; RoomFragment implements it.
 */
package popup;

import com.sylarex.newthinker.widget.RoomEditPopuWondow;

public interface RoomEditPopupProvider {
    RoomEditPopuWondow getRoomEditPopup();
}
