/*
 * Backs a spinner adapter with the list passed in: the count and both item lookups read that list
 * at the same position, and the list is kept by reference, not copied.
 */
package com.alrano.android.assi.lib.niceSpinner.src;

import android.content.Context;

import java.util.List;

public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {

  private final List<T> mItems;

  public NiceSpinnerAdapter(Context context, List<T> items, int textColor, int backgroundSelector) {
    super(context, textColor, backgroundSelector);
    mItems = items;
  }

  @Override public int getCount() {
    return mItems.size();
  }

  @Override public T getItem(int position) {
    return mItems.get(position);
  }

  @Override public T getItemInDataset(int position) {
    return mItems.get(position);
  }
}
