package com.alrano.android.assi.lib.niceSpinner.src;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A TextView showing the selected item; a click opens the items in a drop-down list.
 */
public class NiceSpinner extends AppCompatTextView {

  private NiceSpinnerBaseAdapter mAdapter;
  private ListPopupWindow mPopup;
  private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

  public NiceSpinner(Context context) {
    this(context, null);
  }

  public NiceSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPopup = new ListPopupWindow(context);
    mPopup.setAnchorView(this);
    mPopup.setModal(true);
    mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectedIndex(position);
        mPopup.dismiss();
        if (mOnItemSelectedListener != null) {
          mOnItemSelectedListener.onItemSelected(parent, view, position, id);
        }
      }
    });
    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        if (mAdapter != null && mAdapter.getCount() > 0) {
          mPopup.show();
        }
      }
    });
  }

  /**
   * Shows the list in the drop-down and selects its first item.
   */
  public <T> void attachDataSource(List<T> dataset) {
    mAdapter = new NiceSpinnerAdapter<>(getContext(), dataset, getCurrentTextColor(), 0);
    mPopup.setAdapter(mAdapter);
    setText("");
    setSelectedIndex(0);
  }

  /**
   * Does nothing without a data source or for an index out of its range.
   */
  public void setSelectedIndex(int position) {
    if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
      return;
    }
    mAdapter.mSelectedIndex = position;
    setText(String.valueOf(mAdapter.getItemInDataset(position)));
  }

  /**
   * Null without a data source or when it is empty.
   */
  public Object getSelectedItem() {
    if (mAdapter == null || mAdapter.mSelectedIndex >= mAdapter.getCount()) {
      return null;
    }
    return mAdapter.getItemInDataset(mAdapter.mSelectedIndex);
  }

  public Object getItem(int position) {
    return mAdapter.getItemInDataset(position);
  }

  public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
    mOnItemSelectedListener = listener;
  }
}
