/*
 * Shows a loading, error or empty state using a progress view, an icon and a message from an
 * inflated layout. Each setter hides or shows those three children so only the parts of that state
 * stay visible, while show() and hide() toggle the whole view. Clicks on the icon or the message
 * call the retry listener in whatever state is showing.
 */
package com.ralsavio.platform.member.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;

public class MultiStateView extends RelativeLayout {

    private static final String DEFAULT_EMPTY_MESSAGE = "暂无数据";

    private View progressBar;
    private ImageView imageView;
    private TextView messageView;

    private OnRetryLoadDataListener retryListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * clickListener is already set here, because field initializers run right after the superclass
     * constructor and before this call.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_multi_state_view, this);
        progressBar = findViewById(R.id.state_view_progress);
        imageView = (ImageView) findViewById(R.id.state_view_image);
        imageView.setOnClickListener(clickListener);
        messageView = (TextView) findViewById(R.id.state_view_message);
        messageView.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(retryListener != null) {
                retryListener.onRetryLoadData();
            }
        }
    };

    /**
     * A resImageId of 0 or less leaves the icon as it was, visible or not, with its previous
     * image. The message comes from the error type's default message and is hidden when
     * StringUtil.isEmpty reports it empty.
     */
    public void setErrorView(RestError.Type error, int resImageId) {
        if(resImageId > 0) {
            imageView.setImageResource(resImageId);
            imageView.setVisibility(VISIBLE);
        }
        if(progressBar.getVisibility() == VISIBLE) {
            progressBar.setVisibility(GONE);
        }
        if(!StringUtil.isEmpty(error.getDefaultMessage())) {
            messageView.setText(error.getDefaultMessage());
            messageView.setVisibility(VISIBLE);
        } else {
            messageView.setVisibility(GONE);
        }
    }

    /**
     * This form always hides the icon and always shows the message, even an empty one.
     */
    public void setErrorView(RestError.Type error) {
        if(progressBar.getVisibility() == VISIBLE) {
            progressBar.setVisibility(GONE);
        }
        if(imageView.getVisibility() == VISIBLE) {
            imageView.setVisibility(GONE);
        }
        messageView.setText(error.getDefaultMessage());
        messageView.setVisibility(VISIBLE);
    }

    /**
     * The icon is hidden when resImageId is 0 or less. A message that StringUtil.isEmpty reports
     * as empty is replaced by the default text.
     */
    public void setEmptyView(CharSequence message, int resImageId) {
        progressBar.setVisibility(GONE);

        if(resImageId > 0) {
            imageView.setImageResource(resImageId);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

        CharSequence msg = StringUtil.isEmpty(message) ? DEFAULT_EMPTY_MESSAGE : message;
        messageView.setText(msg);
        messageView.setVisibility(VISIBLE);
    }

    /**
     * Same as the form above but without an icon, so the icon is always hidden.
     */
    public void setEmptyView(CharSequence message) {
        if(progressBar.getVisibility() == VISIBLE) {
            progressBar.setVisibility(GONE);
        }
        if(imageView.getVisibility() == VISIBLE) {
            imageView.setVisibility(GONE);
        }
        CharSequence msg = StringUtil.isEmpty(message) ? DEFAULT_EMPTY_MESSAGE : message;

        messageView.setVisibility(VISIBLE);
        messageView.setText(msg);
    }

    /**
     * With the icon and message hidden, no retry click can reach them while loading.
     */
    public void loading() {
        if(progressBar.getVisibility() == GONE) {
            progressBar.setVisibility(VISIBLE);
        }
        if(imageView.getVisibility() == VISIBLE) {
            imageView.setVisibility(GONE);
        }
        if(messageView.getVisibility() == VISIBLE) {
            messageView.setVisibility(GONE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Only GONE counts as hidden; an INVISIBLE view reports false.
     */
    public boolean isHide() {
        return (getVisibility() == GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }


    /**
     * Passing null removes the listener, and clicks then do nothing.
     */
    public void setOnRetryListener(OnRetryLoadDataListener listener) {
        retryListener = listener;
    }

    public interface OnRetryLoadDataListener {
        void onRetryLoadData();
    }
}
