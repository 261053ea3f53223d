/*
 * Adapts a ListAdapter to the spinner base adapter by forwarding the count and item lookups to it,
 * while the text color and background selector go to the base.
 */
package com.alrano.android.assi.lib.niceSpinner.src;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * A spinner adapter which wraps a {@link android.widget.ListAdapter} instance.
 */
public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {

  private final ListAdapter mBaseAdapter;

  public NiceSpinnerAdapterWrapper(Context context, ListAdapter baseAdapter, int textColor,
      int backgroundSelector) {
    super(context, textColor, backgroundSelector);
    mBaseAdapter = baseAdapter;
  }

  @Override public int getCount() {
    return mBaseAdapter.getCount();
  }

  @Override public Object getItem(int position) {
    return mBaseAdapter.getItem(position);
  }

  /**
   * Same lookup as getItem, so a spinner position maps to the wrapped adapter's position with no
   * offset.
   */
  @Override public Object getItemInDataset(int position) {
    return mBaseAdapter.getItem(position);
  }
}
