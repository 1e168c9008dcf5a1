/*
 * Compound view showing a captcha image that loads when the view is attached and again when the
 * image or the refresh button is tapped. Each load is a LoadCaptchaThread submitted to
 * SimpleExecutor. Its doInBackground fetches the image with the shared HTTP client, decodes it and
 * reads the Captcha-Token cookie into fields. Its onFinish uses those fields to set the image and
 * hand the token to the registered OnCaptchaRefreshedListener. Taps within two seconds of the last
 * accepted tap only show a wait toast.
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.async.SimpleExecutor;
import com.ralsavio.platform.member.managers.async.SimpleRunnable;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.rest.cookie.PersistentCookieStore;
import com.ralsavio.platform.member.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

public class CaptchaLayout extends LinearLayout implements View.OnClickListener {

    private ImageView captcha;
    private ImageButton refresh;

    static final String CAPTCHA_URL = "https://server.member.example/captcha";
    /**
     * Time of the last accepted tap in milliseconds. Starting at zero lets the first tap through.
     */
    private long lastRefreshTime = 0;
    private static final int STATE_CANNOT_REFRESH = 0;
    private static final int STATE_CAN_REFRESH = 1;
    private int curState = STATE_CAN_REFRESH;

    private OnCaptchaRefreshedListener mOnCaptchaRefreshedListener;

    public CaptchaLayout(Context context) {
        this(context, null);
    }

    public CaptchaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.view_captcha, this);
        findViews();
    }

    private void findViews() {
        captcha = (ImageView) findViewById(R.id.captcha);
        refresh = (ImageButton) findViewById(R.id.refresh);
    }

    @Override
    public void onClick(View v) {
        // A tap counts only if more than 2000 ms have passed since the last accepted tap. For
        // example, with the last accepted tap at 10000 and a new tap at 11500, the gap is 1500, so
        // the toast shows and lastRefreshTime stays at 10000.
        long curTime = System.currentTimeMillis();
        if (curTime - lastRefreshTime > 2000) {
            lastRefreshTime = curTime;
            curState = STATE_CAN_REFRESH;
        } else {
            curState = STATE_CANNOT_REFRESH;
        }

        if (curState == STATE_CANNOT_REFRESH) {
            ToastUtil.showToast("请稍等");
        } else {

            switch (v.getId()) {
                case R.id.captcha:
                    loadCaptcha();
                    break;
                case R.id.refresh:
                    loadCaptcha();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach binds the listeners and starts a new load. Loads started from here or from
        // reloadCaptcha skip the tap throttle.
        captcha.setOnClickListener(this);
        refresh.setOnClickListener(this);

        loadCaptcha();
    }

    public void reloadCaptcha() {
        loadCaptcha();
    }

    private void loadCaptcha() {
        SimpleExecutor.getInstance().submit(new LoadCaptchaThread(this));
    }

    /**
     * A null bitmap leaves the previous image on screen.
     */
    private void updateCaptcha(Bitmap bitmap) {
        if (bitmap != null) {
            captcha.setImageBitmap(bitmap);
        }
    }

    private void setErrorImage() {
    }

    private void notifyCaptchaChanged(String token) {
        if (mOnCaptchaRefreshedListener != null) {
            mOnCaptchaRefreshedListener.onCaptchaRefreshed(token);
        }
    }

    public interface OnCaptchaRefreshedListener {
        public void onCaptchaRefreshed(String newTokenFromServer);
    }

    public OnCaptchaRefreshedListener getOnCaptchaRefreshedListener() {
        return mOnCaptchaRefreshedListener;
    }

    public void setOnCaptchaRefreshedListener(OnCaptchaRefreshedListener listener) {
        this.mOnCaptchaRefreshedListener = listener;
    }

    /**
     * Static, so the only path back to the layout is the WeakReference, and a collected layout is
     * never touched. Results are held in fields between the two phases.
     */
    private static class LoadCaptchaThread extends SimpleRunnable {

        private Bitmap mBitmap;
        private boolean isError = false;
        private WeakReference<CaptchaLayout> mWeakReference;
        private String captchaToken;

        public LoadCaptchaThread(CaptchaLayout captcha) {
            mWeakReference = new WeakReference<CaptchaLayout>(captcha);
        }

        @Override
        public void doInBackground() {
            Request request = new Request.Builder()
                    .url(ApiManager.host(CAPTCHA_URL))
                    .build();

            Response response;
            try {
                // A non-success status closes the body and throws, taking the same catch path as a
                // network failure, so neither an image nor a token is delivered.
                response = AppContext.httpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }

                InputStream is = response.body().byteStream();
                mBitmap = BitmapFactory.decodeStream(is);
                is.close();

                // The token is read from the process-wide default cookie store, not from this
                // response. The casts require a CookieManager whose store is a
                // PersistentCookieStore.
                captchaToken = getCaptchaTokenFromCookie();
            } catch (IOException e) {
                isError = true;
            }
        }

        private String getCaptchaTokenFromCookie() {
            CookieManager manager = (CookieManager) CookieHandler.getDefault();
            PersistentCookieStore cookieStore = (PersistentCookieStore) manager
                    .getCookieStore();

            List<HttpCookie> cookies = cookieStore.getCookies();
            if (cookies != null && !cookies.isEmpty()) {
                for (HttpCookie cookie : cookies) {
                    // Returns the first cookie named Captcha-Token. It returns null when there is
                    // no such cookie, and that null is still passed to the listener.
                    if ("Captcha-Token".equals(cookie.getName())) {
                        return cookie.getValue();
                    }
                }
            }

            return null;
        }

        @Override
        public void onFinish(boolean isCancelled) {
            // If the layout has been collected, the results are dropped. A cancelled run or a
            // caught IOException takes the error branch instead of updating the image.
            if (mWeakReference.get() != null) {
                CaptchaLayout layout = mWeakReference.get();
                if (!isCancelled && !isError) {
                    layout.updateCaptcha(mBitmap);
                    layout.notifyCaptchaChanged(captchaToken);
                } else {
                    layout.setErrorImage();
                }
            }
        }

    }
}
