/*
 * Holds a list of strings and defines a filter that narrows that list by a typed keyword. On the
 * first filtering pass the current mDatas is copied into mOriginalValues. Every later pass filters
 * that saved copy, so the full list survives repeated narrowing. Copies of the saved list are
 * taken under mLock, and publishResults then swaps the matches in as mDatas.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.widget.Filter;

import com.sylarex.newthinker.adapter.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AdminChooseAdapter extends CommonAdapter<String> {
    /**
     * The full, unfiltered list; it stays null until the first filtering pass fills it.
     */
    private ArrayList<String> mOriginalValues;  // 原始数据
    private final Object mLock = new Object();// 修改数据锁

    public AdminChooseAdapter(Context context, int layoutId, List<String> mDatas) {
        super(context, layoutId, mDatas);

    }

    @Override
    public void convert(ViewHolder holder, String s, int position) {

    }

    // 用户输入关键字进行筛选字段
    private class ArrayFilter extends Filter {
        /**
         * Filter runs this on a worker thread and hands the returned values and count to
         * publishResults on the UI thread.
         */
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // 直接将原始数据赋予给源数据的拷贝数据
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<String>(mDatas);
                }
            }

            // A null or empty keyword restores everything: the result is a fresh copy of the whole
            // saved list.
            if (prefix == null || prefix.length() == 0) {
                // 如果我们没有限制条件，返回原始值的拷贝
                ArrayList<String> list;
                synchronized (mLock) {
                    list = new ArrayList<String>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // 转成小写
                String prefixString = prefix.toString().toLowerCase();
                // 拷贝原始值
                ArrayList<String> values;
                // The loop works on a copy, so it never iterates the shared list while another
                // thread could replace it.
                synchronized (mLock) {
                    values = new ArrayList<String>(mOriginalValues);
                }

                // 遍历原始值，挑选出符合条件的
                final int count = values.size();
                final ArrayList<String> newValues = new ArrayList<String>();

                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toLowerCase();

                    // Matching ignores case and accepts the keyword anywhere in the value; for
                    // example, keyword "Li" becomes "li" and matches both "Living Room" and
                    // "Toilet".
                    if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString) != -1) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        // 遍历字符串，挑选出符合的字段
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        // 筛选过程，将新的值赋予给数据
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list replaces mDatas outright, and the view is refreshed only when at
            // least one string matched.
            mDatas = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            }
        }
    }

}
