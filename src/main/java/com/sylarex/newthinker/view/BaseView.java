/*
 * Base of the key views drawn on a remote's key page (GYRoundShapeButton). A key view carries its
 * place on the page (viewRect, in page pixels), its label (viewName, shown by the page in
 * nameTextView under or over the key), its KeyType ordinal (viewType) and what pressing it sends:
 * an ordinary key (rcKeyInfo) or a function key that opens a key pad (rcFunKeyInfo). A
 * keyCodeType of -1 marks a key with nothing to send. The page calls refreshBackground to drop a
 * pressed look when a touch ends elsewhere.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.gl.KeyType;

public abstract class BaseView extends View {
    public Rect viewRect = new Rect();
    public TextView nameTextView;
    public String viewName;
    public int viewType;
    public RcKeyInfo rcKeyInfo;
    public RcFunKeyInfo rcFunKeyInfo;

    /**
     * Side of the square at the bottom-right corner that resizes the key in edit state.
     */
    protected int barSize;
    /**
     * Size used when viewRect gives none.
     */
    protected int defaultWidth;
    protected int defaultHeight;
    protected boolean isEditState;
    protected String viewId;
    protected boolean feelVibrate;

    /**
     * An ordinary remote key: its key type and the code type sent for it.
     */
    public static class RcKeyInfo {
        public KeyType mKeyType;
        public int keyCodeType;
    }

    /**
     * A function key (number pad, channel list): the code type that picks what it opens.
     */
    public static class RcFunKeyInfo {
        public int keyCodeType;
    }

    public BaseView(Context context) {
        super(context);
        nameTextView = new TextView(context);
    }

    public abstract void refreshBackground();
}
