package com.alrano.android.assi.lib.niceSpinner.src;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Base of the spinner's drop-down adapters: each item is a TextView showing the item's toString.
 */
public abstract class NiceSpinnerBaseAdapter extends BaseAdapter {

  private final Context mContext;
  private final int mTextColor;
  private final int mBackgroundSelector;
  /** Dataset index of the item shown in the spinner; set by NiceSpinner. */
  protected int mSelectedIndex;

  /**
   * A backgroundSelector of 0 leaves the item background unset.
   */
  public NiceSpinnerBaseAdapter(Context context, int textColor, int backgroundSelector) {
    mContext = context;
    mTextColor = textColor;
    mBackgroundSelector = backgroundSelector;
  }

  public abstract Object getItemInDataset(int position);

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
    int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
    textView.setPadding(padding, padding, padding, padding);
    textView.setText(String.valueOf(getItem(position)));
    textView.setTextColor(mTextColor);
    if (mBackgroundSelector != 0) {
      textView.setBackgroundResource(mBackgroundSelector);
    }
    return textView;
  }
}
