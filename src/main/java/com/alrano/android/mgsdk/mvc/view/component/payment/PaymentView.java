/*
 * A payment panel that asks the payment controller which pay channels suit a goods key and shows
 * the price. It fills up to 12 tagged image buttons with method icons and puts an "other payment"
 * method at one button index. A button click builds a store URL from the goods info, token,
 * timestamp and the method's type, code and country. Unless the type is "S", it opens that URL in
 * a PaymentView_Channel added as a sibling in this view's parent. Hiding the panel detaches that
 * sibling again.
 */
package com.alrano.android.mgsdk.mvc.view.component.payment;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrano.android.assi.DeviceInfo;
import com.alrano.android.assi.http.IAsyncResult;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.IAsynResultHandler;
import com.alrano.android.mgsdk.assi.OneGoodModeAsyncResult;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.PayMethodMode;
import com.alrano.android.mgsdk.mvc.model.PaymentGoodsInfo;
import com.alrano.android.mgsdk.mvc.view.component.base.BaseView_Frame;
import com.alrano.android.mgsdk.mvc.view.component.custom.MgFrame;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.IPredicate;
import com.alrano.util.log.L;
import com.alrano.util.mix.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements the frame listener so the frame's top-menu clicks come here.
 */
public class PaymentView extends BaseView_Frame implements MgFrame.IEvent_Listener {
    @Override
    protected void initView(int layoutId) {
        super.initView(layoutId);
        // This view receives its own frame's events.
        frame.listener = this;
        txtPayNum = (TextView)findViewById(R.id.txtPayNum);
        txtPayNumPrefix = AndroidUtil.getString(R.string.payment_view_need_to_pay);
        this.paychannels=(GridLayout)findViewById(R.id.paychannels);

        // Created once and reused for every click; it stays hidden until a non-"S" button opens
        // it.
        this.paymentView_Channel=new PaymentView_Channel(this.getContext());
        this.paymentView_Channel.setVisibility(GONE);
        // collects at most 12 ImageButtons tagged "paychannelBtn"
        this.buttons = AndroidUtil.findChildren(paychannels, new IPredicate<View>() {
            // Matching buttons are counted in traversal order, so the 13th and later are rejected.
            int i=0;
            @Override
            public boolean test(View view) {
                try {
                    if (view instanceof ImageButton && "paychannelBtn".equals(view.getTag())) {
                        i++;
                        if(i <= 12){
                            return true;
                        }

                    }
                } catch (Exception e) {

                }
                return false;
            }
        }, true);
        AndroidUtil.setLayoutParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Children may draw outside this view's bounds.
        this.setClipChildren(false);
    }

    GridLayout paychannels;
    PaymentView_Channel paymentView_Channel;

    public PaymentView(Context context) {
        super(context, R.layout.payment_view_layout);
    }
    /**
     * Holds the last channel reply, including an error reply.
     */
    OneGoodModeAsyncResult good;
    /**
     * show(goodsinfo) never sets this field; a caller must set it before showImpl can redisplay
     * the panel.
     */
    public PaymentGoodsInfo goodsinfo;
    TextView txtPayNum;
    String txtPayNumPrefix;
    ArrayList<ImageButton> buttons;
    /**
     * Rebuilt on each successful reply, and only its icon is set.
     */
    PayMethodMode otherPayMethod;

    /**
     * This re-requests the channels only if a caller has set goodsinfo.
     */
    @Override
    protected void showImpl() {
        if(this.goodsinfo != null){
            this.show(this.goodsinfo);
        }
    }

    public void show(final PaymentGoodsInfo goodsinfo) {
        // An empty goods key returns before any request is sent.
        if(StringUtil.isNullOrEmpty(goodsinfo.getDigitalGoodsKey())) {
            return;
        }
        MgControllerManager.getInstance().getPaymentController().getPayChannelAsync(goodsinfo.getDigitalGoodsKey(), new IAsynResultHandler() {
            @Override
            public void onResult(final IAsyncResult result) {
                DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the controller to deliver a OneGoodModeAsyncResult.
                        final OneGoodModeAsyncResult good = (OneGoodModeAsyncResult)result;
                        PaymentView.this.good = good;
                        // an error reply has no price and no pay methods
                        if (!good.getIsCompleted()) {
                            displayError(good.getErrorInfo());
                            return;
                        }
                        PaymentView.this.otherPayMethod= new PayMethodMode();
                        final DeviceInfo devideInfo = MgModelManager.getInstance().getDeviceInfo();
                        // A non-empty icon URL from the server wins; otherwise the device language
                        // containing "zh" picks between two default images.
                        if(good.getOtherPaymentUrl() != null && !good.getOtherPaymentUrl().isEmpty()){
                            otherPayMethod.setIcon(good.getOtherPaymentUrl());
                        } else {
                            otherPayMethod.setIcon(devideInfo.Language.contains("zh")?"https://pic.store.example/images/server/payment/sdk_payments.png":"https://pic.store.example/images/server/payment/sdk_paymentwall.png");
                        }
                        // index of the button that shows the other payment method
                        int otherPaymentNum = 6;
                        // Zero from the server means unset, so 6 is kept.
                        if(good.getOtherPaymentNum() != 0){
                            otherPaymentNum = good.getOtherPaymentNum();
                        }

                        System.out.println("good.getPayMethods().size():" + good.getPayMethods().size());
                        txtPayNum.setText(txtPayNumPrefix + good.getPrice());
                        // Example with 12 buttons and otherPaymentNum 6: 8 methods show methods at
                        // indexes 0 to 5 and the other method at 6, and skip 7 to 11. With 4
                        // methods only 0 to 3 are shown. A skipped button is left untouched,
                        // keeping whatever visibility it already had.
                        for (int i=0; i < buttons.size(); i++) {
                            final   ImageButton btn = buttons.get(i);
                            if(good.getPayMethods().size() <= i || otherPaymentNum < i){
                                continue;
                            }
                            btn.setVisibility(VISIBLE);
                            if(otherPaymentNum == i){
                                btn.setImageURI(Uri.parse(otherPayMethod.getIcon()));
                                // The tag holds the goods info and the chosen method as a pair,
                                // read back by onPaychannelBtnClick.
                                btn.setTag(new Object[]{goodsinfo, otherPayMethod});
                            } else {
                                btn.setImageURI(Uri.parse(good.getPayMethods().get(i).getIcon()));
                                btn.setTag(new Object[]{goodsinfo, good.getPayMethods().get(i)});
                            }
                            // A new listener replaces the old one on every reply, so a click
                            // always uses the current tag.
                            btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onPaychannelBtnClick(btn);
                                }
                            });

                        }
                    }


                });
            }
        });
    }

    /**
     * The tag must be the Object[] pair set in show(); the method's type, code and country are
     * added to the store URL built by appendGoodInfoToUrl.
     */
    private void onPaychannelBtnClick(ImageButton button) {
        Object[] objects = (Object[])button.getTag();
        PaymentGoodsInfo info = (PaymentGoodsInfo)objects[0];
        PayMethodMode payMethod = (PayMethodMode)objects[1];
        String type = payMethod.getPaymentType();
        String code = payMethod.getPaymentCode();
        String contry = payMethod.getPaymentCountry();

        String payUrl = MgModelManager.getInstance().getAppInfo().getStoreUri();
        payUrl = appendGoodInfoToUrl(payUrl, info);
        // These three values are appended without URL encoding, unlike comment, callback and
        // goodskey.
        payUrl += "&paymentType=" + type + "&paymentCode=" + code + "&paymentCountry=" + contry;
        // the url carries the token, so only the payment type is logged
        L.i(PaymentView.class.getName(), "paymentChannelButtonClick:paymentType=" + type);
        // For type "S" the click only logs, and no channel view opens.
        if(!"S".equals(type)) {
            // The channel view is added to this view's parent on first use, so it lies over this
            // panel as a sibling; without a parent it is shown but never attached.
            if (paymentView_Channel.getParent() == null) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.addView(paymentView_Channel);
                }
            }
            paymentView_Channel.show(payUrl);
        }
    }


    static String appendGoodInfoToUrl(String url, PaymentGoodsInfo info) {
        try {
            StringBuilder uriBuilder = new StringBuilder(url);
            if (url.contains("&")) {
                uriBuilder.append("&");
            } else {
                uriBuilder.append("?");
            }

            if (!StringUtil.isNullOrEmpty(info.getComment())) {
                uriBuilder.append("comment=");
                uriBuilder.append(URLEncoder.encode(info.getComment(), "utf8"));
                uriBuilder.append("&");
            }

            if (!StringUtil.isNullOrEmpty(info.getCallbackId())) {
                uriBuilder.append("&callback=");
                uriBuilder.append(URLEncoder.encode(info.getCallbackId(), "utf8"));
                uriBuilder.append("&");
            }
            uriBuilder.append("token=");
            uriBuilder.append(MgModelManager.getInstance().getAppInfo().getToken());
            uriBuilder.append("&");
            uriBuilder.append("_=");
            // The timestamp makes each built URL differ from the last.
            uriBuilder.append(String.valueOf(System.currentTimeMillis()));
            if (!StringUtil.isNullOrWhiteSpace(info.getDigitalGoodsKey()) && info.getDigitalGoodsCount() > 0) {
                uriBuilder.append("&goodskey=");
                uriBuilder.append(URLEncoder.encode(info.getDigitalGoodsKey(), "utf8"));
                uriBuilder.append("&goodsnum=");
                uriBuilder.append(info.getDigitalGoodsCount());
            }
            return uriBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            L.i(PaymentView.class.getName(), e.getMessage(), true);
        }
        return null;
    }

    @Override
    public boolean onTopMenuLeftClick(View view) {
        return true;
    }

    @Override
    public boolean onTopMenuRightClick(View view) {
        // The right click closes this panel.
        hide();
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
        // This detaches the channel view so it does not stay over the parent after this panel
        // hides; the next click adds it again.
        if(paymentView_Channel.getParent() != null) {
            ((ViewGroup) paymentView_Channel.getParent()).removeView(paymentView_Channel);
        }
    }

    public void onInitComplete(AsyncResult result) {
    }
}
