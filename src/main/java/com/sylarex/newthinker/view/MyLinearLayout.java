/*
 * Watches touch events on their way to its children. When a gesture that started near the top of
 * the screen ends after a mostly downward drag, it shows the room edit popup from the provider and
 * keeps the up event from the children. Any other event that passes through dismisses a popup that
 * is showing.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sylarex.newthinker.widget.RoomEditPopuWondow;
import popup.RoomEditPopupProvider;

public class MyLinearLayout extends LinearLayout {
	private RoomEditPopuWondow mwindow;
	private RoomEditPopupProvider listener;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context) {
		super(context);
	}

	float startX = 0;
	float startY = 0;
	float moveX = 0;
	float moveY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				startX = ev.getRawX();
				startY = ev.getRawY();
				moveX = 0;
				moveY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float currentY = ev.getRawY();
				moveX = ev.getRawX() - startX;
				moveY = currentY - startY;
				break;
			case MotionEvent.ACTION_UP:
				// Start must be within 200 raw px of the screen top, and the drag must exceed 30
				// px downward and be larger vertically than horizontally. The popup is fetched
				// lazily from the provider, so setlistener must be called first.
				if (startY < 200f) {
					if ( mwindow == null)
						mwindow = listener.getRoomEditPopup();
					if (moveY>30&&moveY>Math.abs(moveX) && mwindow.getsize()>0) {
						mwindow.setLocation(this);
						// Returning true intercepts the up event, so the children get no release
						// and the popup stays open.
						return true;

					}
				}

				break;
		}
		// Reached on down, move and unqualified up events, so a showing popup closes when a new
		// touch begins.
		if (mwindow != null && mwindow.isShowing())
			mwindow.dismiss();
		return false;
	}

	public void setlistener(RoomEditPopupProvider l) {
		listener = l;

	}
}
