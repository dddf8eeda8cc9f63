/*
 * Decorates a list of DoorLockAppPassword entries with two group headers. One header goes above
 * the first entry, and the other above the first entry with an empty mPassword that follows an
 * entry with a non-empty one. getItemOffsets reserves headerHeight of space above those items,
 * onDraw paints the header into that space so it scrolls with its item, and onDrawOver paints the
 * first visible item's group header pinned at the top. The offset pass and the draw pass apply the
 * same grouping test, so they must be changed together. The list is held by reference and can be
 * replaced through setPasswords.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DoorLockAppPassword;
import com.queeclink.home.R;

import java.util.List;

// 按mPassword是否为空分组绘制标题，并在onDrawOver中使标题固定在顶部
public class PasswordSectionDecoration extends RecyclerView.ItemDecoration{

    private static int headerBackgroundColor = Color.parseColor("#F0F0F1");
    private static int headerTextColor = Color.parseColor("#FF000000");
    /**
     * Static, so the value is shared by every instance and overwritten by each constructor; it is
     * only read there, to size textPaint.
     */
    private static int textSize;

    /**
     * Raw list whose elements are cast to DoorLockAppPassword wherever they are read, so any other
     * element type throws ClassCastException; it is held by reference, so changes made by its
     * owner are seen here.
     */
    private List passwords;
    private int headerHeight;

    private Paint textPaint;
    private Rect textBounds;

    private String[] labels;    //标签
    /**
     * Assigned just before each drawHeader call, which reads it; it is never reset, so drawHeader
     * must not run before it is set.
     */
    private String  currentTitle; //当前要绘制的标签


    public PasswordSectionDecoration(Context context, List passwords) {

        // labels[0] titles the group with non-empty mPassword, and labels[1] the group with empty
        // mPassword.
        labels = new String[]{context.getString(R.string.text_authroze_member), context.getString(R.string.text_no_authroze_member)};

        this.passwords = passwords;
        textPaint = new Paint();
        textBounds = new Rect();

        // Converted to pixels and truncated: at display density 3 and default font scale, 30dp
        // gives 90px and 16sp gives 48px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    private void drawHeader(Canvas c, int left, int right, View childView, RecyclerView.LayoutParams params,
                            int adapterPosition) {
        //画头色块
        textPaint.setColor(headerBackgroundColor);
        // The band ends at the child's top minus its top margin, filling exactly the headerHeight
        // gap that getItemOffsets reserved above this item.
        c.drawRect(left, childView.getTop() - params.topMargin - headerHeight, right,
                childView.getTop() - params.topMargin, textPaint);

        //设置头文本颜色
        textPaint.setColor(headerTextColor);
        // Calculate the width and baseline of the title text
        textPaint.getTextBounds(currentTitle, 0, currentTitle.length(), textBounds);

        // Text starts at the child's left padding, and 10px is used when that padding is 0.
        int x = childView.getPaddingLeft();
        if (x == 0) x = 10;
        // The baseline sits above the band's bottom edge by half the band height minus half the
        // text height, roughly centring the text: with headerHeight 90 and a text height of 40,
        // the baseline lies 25px above that edge.
        c.drawText(currentTitle, x, childView.getTop() - params.topMargin - (headerHeight / 2 - textBounds.height() / 2), textPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();

        // The bounds test keeps passwords.get in range and skips a negative pos; outside it the
        // base offsets stay in place.
        if (passwords != null && ! passwords.isEmpty() && pos <= passwords.size() - 1 && pos > -1) {
            //第一个item留出标题位置
            if (pos == 0) {
                //注意我们改变的是顶边，即余留位置：参数 (left, top, right, bottom)
                outRect.set(0, headerHeight, 0, 0);
                return;
            }

            // A gap opens only where an empty mPassword follows a non-empty one: for mPassword
            // values a, b, empty, empty the gaps go above positions 0 and 2. A non-empty entry
            // that follows an empty one gets no gap.
            if (((DoorLockAppPassword)passwords.get(pos)).mPassword.equals("") 
                && ! ((DoorLockAppPassword)passwords.get(pos - 1)).mPassword.equals("")) {
                //注意我们改变的是顶边，即余留位置：参数 (left, top, right, bottom)
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, so headers are drawn just for rows on screen; onDraw
        // runs before the children draw, so these headers scroll with their items.
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            View view = parent.getChildAt(layoutPos);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            int pos = params.getAbsoluteAdapterPosition();

            if (passwords != null && ! passwords.isEmpty() && pos <= passwords.size() - 1 && pos >= 0) {

                if (pos > -1) { //非pos == RecyclerView.NO_POSITION
                    // The first item's header takes the title of that item's own group, so a list
                    // that opens with empty mPassword entries starts with labels[1].
                    if (pos == 0) {
                        if (((DoorLockAppPassword)passwords.get(pos)).mPassword.equals("")) {
                            currentTitle = labels[1];
                        } else {
                            currentTitle = labels[0];
                        }
                        drawHeader(canvas, left, right, view, params, pos);
                    } else {
                        // This is the same boundary test as getItemOffsets, so a header is drawn
                        // only into a gap that was actually reserved.
                        if (((DoorLockAppPassword)passwords.get(pos)).mPassword.equals("") 
                            && ! ((DoorLockAppPassword)passwords.get(pos - 1)).mPassword.equals("")) {
                            currentTitle = labels[1];
                            drawHeader(canvas, left, right, view, params, pos);
                        }
                    }
                }
            }
        }
    }


    //若只是onDraw去绘制头，这样头会随着内容一起滑动
    //这里重写onDrawOver实现头不动，获取当前第一个可见的item的position，得到头的title，下一组的头顶上来时平移画布
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Requires a LinearLayoutManager, because any other manager makes this cast throw;
        // onDrawOver runs after the children draw, so the pinned header covers the row beneath it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        //当前屏幕第一个可见的item position
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

        // findFirstVisibleItemPosition gives a negative value when nothing is visible; that case
        // and an out-of-range position end drawing here.
        if (passwords == null || passwords.isEmpty() || firstVisiblePos > passwords.size() - 1 || firstVisiblePos < 0) {
            return;
        }

        //得到这个position的item title
        String title;
        // The pinned title follows the group of the first visible item, using the same label
        // mapping as onDraw.
        if (((DoorLockAppPassword)passwords.get(firstVisiblePos)).mPassword.equals("")) {
            title = labels[1];
        } else {
            title = labels[0];
        }

        //得到这个position对应的view，这个view主要是来判断滑动到了这个组的最后一个item了
        RecyclerView.ViewHolder firstHolder = parent.findViewHolderForLayoutPosition(firstVisiblePos);
        View firstChildView = firstHolder == null ? null : firstHolder.itemView;
        if (firstChildView == null) {
            return;
        }

        boolean pushedUp = false;
        // Push-up case: the first visible item is the last non-empty entry before an empty one,
        // and its bottom edge has risen above headerHeight. The canvas shifts up by the difference
        // so the pinned header slides away as the next header arrives: with headerHeight 90, top
        // -60 and height 100, the bottom is 40 and the shift is -50.
        if (firstVisiblePos + 1 < passwords.size() 
            && ! ((DoorLockAppPassword)passwords.get(firstVisiblePos)).mPassword.equals("")
            && ((DoorLockAppPassword)passwords.get(firstVisiblePos + 1)).mPassword.equals("")
            && (firstChildView.getHeight() + firstChildView.getTop() < headerHeight)) {
            canvas.save();
            pushedUp = true;
            //下一组的标题顶上来时，画布随之上移
            canvas.translate(0, firstChildView.getHeight() + firstChildView.getTop() - headerHeight);
        }

        // The band spans the parent's inner width starting at its top padding, and is drawn in
        // shifted coordinates when pushedUp is set.
        textPaint.setColor(headerBackgroundColor);
        //绘制标题背景矩形，上下位置根据padding
        canvas.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight, textPaint);

        textPaint.setColor(headerTextColor);
        // Calculate the width and baseline of the title text
        textPaint.getTextBounds(title, 0, title.length(), textBounds);

        int x;
        // The text x position comes from the first visible row's left padding, with the same 10px
        // fallback as drawHeader.
        x = firstChildView.getPaddingLeft();
        if (x == 0) x = 10;
        //绘制标题文本
        canvas.drawText(title, x, parent.getPaddingTop() + headerHeight -
                (headerHeight / 2 - textBounds.height() / 2), textPaint);

        //恢复画布到之前保存的状态
        if (pushedUp) {
            // Undoes the translate so later decorations draw unshifted; save and restore are
            // paired only through pushedUp.
            canvas.restore();
        }
    }

    /**
     * Replaces the list that every pass reads; the new grouping takes effect on the next offset
     * and draw passes.
     */
    public void setPasswords(List passwords) {
        this.passwords = passwords;
    }
}
