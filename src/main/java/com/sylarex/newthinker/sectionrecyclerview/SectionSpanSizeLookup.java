/*
 * Span sizes for a SimpleSectionedAdapter shown in a GridLayoutManager: a section header fills the
 * whole row, every item takes one column.
 */
package com.sylarex.newthinker.sectionrecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SimpleSectionedAdapter<?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionSpanSizeLookup(SimpleSectionedAdapter<?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
