/*
 * Inflates the webview layout into this RelativeLayout, looks up the close button and the
 * container that holds the web content, and forwards close-button clicks to the mgWebview field,
 * which must be assigned before the first click.
 */
package com.alrano.android.assi.webview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alrano.unityandroidinteropmodule.R;

public class MgWebviewCustomView extends RelativeLayout {
  private Button btnClose;
  public RelativeLayout mgWebviewContainer;
  public MgWebview mgWebview;
  /**
   * Records the last requested state; the button's actual visibility comes from the layout until
   * SetIsNeedCloseButton runs.
   */
  public boolean isNeedCloseButton = false;

  public MgWebviewCustomView(Context context)
  {
    super(context);
    inflate(context, R.layout.mg_webview_layout,this);
    initView(this);
  }

  public void SetIsNeedCloseButton(boolean isNeedCloseButton){
    this.isNeedCloseButton = isNeedCloseButton;
    SetCloseButtonVisibility(isNeedCloseButton);
  }

  public void SetCloseButtonVisibility(boolean visible)
  {
    if(visible){
      btnClose.setVisibility(VISIBLE);
    }else{
     btnClose.setVisibility(GONE);
    }
  }

  void bringCloseBtnToFront()
  {
    // Moves the button to the top of the container's drawing order, so content added to the
    // container later does not cover it.
    mgWebviewContainer.bringChildToFront(btnClose);
  }

  void initView(View view)
  {
    btnClose =view.findViewById(R.id.btnClose);
    mgWebviewContainer = view.findViewById(R.id.mgWebviewContainer);
    initViewEvent();
  }

  void initViewEvent()
  {
    btnClose.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.i("MgWebviewCustomView","btnClose onClick");
        mgWebview.onClick_closeBtn();
      }
    });
  }
}
