// Stand-in for the indexablerecyclerview library's IndexableLayout: a RecyclerView listing the
// header sections and then the adapter's items grouped under their index letter (the first letter
// of the indexed text, in pinyin for Chinese; anything else goes under "#"), with a bar of the
// indexes down the right edge. Touching the bar jumps to that index; after setOverlayStyle_Center
// the touched index is also shown large in the middle.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.Transliterator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final RowAdapter rowAdapter = new RowAdapter();
    private TextView overlay;
    private IndexableAdapter adapter;
    private final List<SimpleHeaderAdapter> headers = new ArrayList<>();
    private List<Keyed> sorted = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private final List<String> indexes = new ArrayList<>();
    /** Row of each entry of indexes: its title row. */
    private final List<Integer> indexRows = new ArrayList<>();
    private int compareMode;
    private int sortRun;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams((int) dp(24), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** 0 sorts by the index letter only, keeping the given order inside a letter; any other mode also sorts by the whole pinyin. */
    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public void setAdapter(IndexableAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        recyclerView.setAdapter(rowAdapter);
        sortAndShow();
    }

    public void addHeaderAdapter(SimpleHeaderAdapter header) {
        headers.add(header);
        rebuild();
    }

    public void removeHeaderAdapter(SimpleHeaderAdapter header) {
        headers.remove(header);
        rebuild();
    }

    public void setOverlayStyle_Center() {
        if (overlay != null) {
            return;
        }
        overlay = new TextView(getContext());
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(dp(8));
        overlay.setBackground(background);
        overlay.setVisibility(GONE);
        int size = (int) dp(72);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    void sortAndShow() {
        final List datas = adapter == null ? null : adapter.datas;
        if (datas == null) {
            rebuild();
            return;
        }
        final IndexableAdapter.IndexCallback callback = adapter.callback;
        final int run = ++sortRun;
        final int mode = compareMode;
        new Thread(() -> {
            final List<Keyed> result = sort(datas, mode);
            handler.post(() -> {
                if (run != sortRun) {
                    return;
                }
                sorted = result;
                rebuild();
                if (callback != null) {
                    List<Object> items = new ArrayList<>();
                    for (Keyed keyed : result) {
                        items.add(keyed.entity);
                    }
                    callback.onFinished(items);
                }
            });
        }).start();
    }

    private static List<Keyed> sort(List datas, int mode) {
        // Below Android Q this stub transliterates nothing, so Chinese text keeps its characters
        // and is filed under "#", unlike the indexablerecyclerview library, which converts Chinese
        // to pinyin on every Android version.
        Transliterator toLatin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Transliterator.getInstance("Han-Latin; Latin-ASCII") : null;
        List<Keyed> result = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            IndexableEntity entity = (IndexableEntity) datas.get(i);
            String text = entity.getFieldIndexBy() == null ? "" : entity.getFieldIndexBy().trim();
            String pinyin = toLatin == null ? text : toLatin.transliterate(text);
            entity.setFieldPinyinIndexBy(pinyin);
            String upper = pinyin.toUpperCase();
            char first = upper.isEmpty() ? '#' : upper.charAt(0);
            String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            result.add(new Keyed(entity, i, letter, upper));
        }
        // List.sort is stable, so mode 0 keeps the given order inside each letter.
        result.sort((a, b) -> {
            int byLetter = letterRank(a.letter) - letterRank(b.letter);
            return byLetter != 0 || mode == 0 ? byLetter : a.pinyin.compareTo(b.pinyin);
        });
        return result;
    }

    private static int letterRank(String letter) {
        return letter.equals("#") ? 'Z' + 1 : letter.charAt(0);
    }

    private void rebuild() {
        rows.clear();
        indexes.clear();
        indexRows.clear();
        for (SimpleHeaderAdapter header : headers) {
            indexes.add(header.index);
            indexRows.add(rows.size());
            rows.add(new Row(header.adapter, header.indexTitle, null, -1));
            for (Object item : header.datas) {
                rows.add(new Row(header.adapter, null, item, -1));
            }
        }
        String letter = null;
        for (Keyed keyed : sorted) {
            if (!keyed.letter.equals(letter)) {
                letter = keyed.letter;
                indexes.add(letter);
                indexRows.add(rows.size());
                rows.add(new Row(adapter, letter, null, -1));
            }
            rows.add(new Row(adapter, null, keyed.entity, keyed.original));
        }
        rowAdapter.notifyDataSetChanged();
        indexBar.invalidate();
    }

    private void jumpTo(int index) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(indexRows.get(index), 0);
        if (overlay != null) {
            overlay.setText(indexes.get(index));
            overlay.setVisibility(VISIBLE);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static class Keyed {
        final IndexableEntity entity;
        final int original;
        final String letter;
        final String pinyin;

        Keyed(IndexableEntity entity, int original, String letter, String pinyin) {
            this.entity = entity;
            this.original = original;
            this.letter = letter;
            this.pinyin = pinyin;
        }
    }

    private static class Row {
        final IndexableAdapter owner;
        /** Set on title rows only. */
        final String title;
        final Object item;
        final int original;

        Row(IndexableAdapter owner, String title, Object item, int original) {
            this.owner = owner;
            this.title = title;
            this.item = item;
            this.original = original;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).title != null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder = viewType == TYPE_TITLE
                    ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Row row = rows.get(position);
                if (row.title != null) {
                    if (adapter.titleListener != null) {
                        adapter.titleListener.onItemClick(v, position, row.title);
                    }
                } else if (adapter.contentListener != null) {
                    adapter.contentListener.onItemClick(v, row.original, position, row.item);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.title != null) {
                row.owner.onBindTitleViewHolder(holder, row.title);
            } else {
                row.owner.onBindContentViewHolder(holder, (IndexableEntity) row.item);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /** The strip of indexes down the right edge. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(0xFF666666);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        private float cell() {
            return Math.min(getHeight() / (float) Math.max(1, indexes.size()), dp(18));
        }

        private float top() {
            return (getHeight() - cell() * indexes.size()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cell();
            float top = top();
            for (int i = 0; i < indexes.size(); i++) {
                float middle = top + cell * i + cell / 2;
                canvas.drawText(indexes.get(i), getWidth() / 2f, middle - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (indexes.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int index = (int) ((event.getY() - top()) / cell());
                    jumpTo(Math.max(0, Math.min(indexes.size() - 1, index)));
                    break;
                default:
                    if (overlay != null) {
                        overlay.setVisibility(GONE);
                    }
                    break;
            }
            return true;
        }
    }
}
