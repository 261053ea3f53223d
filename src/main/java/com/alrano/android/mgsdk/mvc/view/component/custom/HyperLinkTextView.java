package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.event.EventHandler;

import java.util.ArrayList;

/** 实现为 设置了httpUrl监听器, 则执行监听器, 否则执行执行html默认的跳转程序
 */
public class HyperLinkTextView extends AppCompatTextView
{
    public EventHandler cmdHandler = new EventHandler();
    public EventHandler linkHandler = new EventHandler();
    /**
     * Scratch list reused across rewrites; it is cleared before and after each use.
     */
    private ArrayList<URLSpan> listToRemove = new ArrayList<URLSpan>(8);

    public HyperLinkTextView(Context context) {
        this(context, null);
    }

    public HyperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf(attrs);
    }

    public HyperLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSelf(attrs);
    }

    void initSelf(AttributeSet attrs) {
        setMovementMethod(LinkMovementMethod.getInstance());
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HyperLinkTextViewAttr);
        String htmlText = a.getString(R.styleable.HyperLinkTextViewAttr_htmlText);
        a.recycle();
        if (htmlText != null)
            setText(Html.fromHtml(htmlText));
        interceptHyperLink(this);
    }

    public void setHtmlText(String html) {
        setText(Html.fromHtml(html));
        interceptHyperLink(this);
    }

    private void interceptHyperLink(TextView t) {
        listToRemove.clear();
        t.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = t.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) t.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : urls) {
                String link = url.getURL();
                if (link.indexOf("http://") == 0 || link.indexOf("app://") == 0) {
                    listToRemove.add(url);
                    CustomUrlSpan urlSpan = new CustomUrlSpan(this, getContext(), link);
                    style.setSpan(urlSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Removing the original spans leaves each rewritten range with only the CustomUrlSpan.
            for (URLSpan span : listToRemove) {
                style.removeSpan(span);
            }
            t.setText(style);
            listToRemove.clear();
        }
    }

    public static class CustomUrlSpan extends URLSpan
    {
        /** 程序监听的url协议
         */
        final static String AppCommandString = "app://command/";

        final static int AppCommandStringSize = AppCommandString.length();

        private Context context;
        private EventHandler cmdHandler, linkHandler;
        private HyperLinkTextView hyperLinkTextView;

        public CustomUrlSpan(HyperLinkTextView hyperLinkTextView, Context context, String url) {
            super(url);
            this.context = context;
            this.hyperLinkTextView = hyperLinkTextView;
            // The span holds the handler objects themselves. Listeners added to them later are
            // seen, but reassigning the view's fields after this point is not.
            cmdHandler = hyperLinkTextView.cmdHandler;
            linkHandler = hyperLinkTextView.linkHandler;
        }

        @Override
        public void onClick(View v) {
            boolean shouldCallSuper = true;
            String url = getURL();
            // Any linkHandler listener suppresses the default action. The command check below
            // still runs, so both handlers can fire for one click.
            if (!linkHandler.isEmpty()) {
                linkHandler.execute(this, url);
                shouldCallSuper = false;
            }
            do {
                if (!cmdHandler.isEmpty() && url != null && url.indexOf(AppCommandString) == 0) {
                    String cmd = url.substring(AppCommandStringSize);
                    if (cmd != null && !cmd.isEmpty()) {
                        cmdHandler.execute(this, cmd);
                    }
                    shouldCallSuper = false;
                }
            } while (false);
            if (shouldCallSuper) {
                super.onClick(v);
            }
        }
    }

}//class
