/*
 * Builds the home screen: a title bar with notice and scan actions, and a pull-to-refresh scroll
 * area. The scroll area holds an auto-scrolling picture slider with three buttons and a
 * recommended product with a purchase button. After the views are bound, onViewCreated wires the
 * listeners, stretches the recommendation area to fill the screen after layout, loads the pictures
 * and starts a refresh 100 ms later. Each refresh reloads the pictures and the hot product list,
 * and the hot product reply is what ends the refresh animation.
 */
package com.ralsavio.platform.member.views.fragments.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.FocusPicture;
import com.ralsavio.platform.member.models.product.HotProduct;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.CommonApi;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.DisplayUtil;
import com.ralsavio.platform.member.utils.LogUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.NoticeActivity;
import com.ralsavio.platform.member.views.components.LoopSliderWithGridButtons;
import com.ralsavio.platform.member.views.components.TitleHeaderBar;
import com.ralsavio.platform.member.views.components.product.ProductRecommendationLayout;
import com.ralsavio.platform.member.views.fragments.BaseFragment;
import com.ralsavio.platform.scancode.ScanningActivity;
import com.ralsavio.platform.widgets.loopslider.ItemData;
import com.ralsavio.platform.widgets.loopslider.OnSliderItemClickListener;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends BaseFragment implements PtrHandler, OnSliderItemClickListener,
        LoopSliderWithGridButtons.OnButtonsClickListener {

    /**
     * Request code for the scanner. It is passed to the hosting activity's startActivityForResult,
     * so the result arrives in that activity's onActivityResult rather than in this fragment.
     */
    public static final int SCAN_REQUEST = 0x207;
    @Bind(R.id.title_header_bar)
    TitleHeaderBar mTitleHeaderBar;
    @Bind(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.loop_with_btns)
    LoopSliderWithGridButtons mSliderWithGridButtons;
    @Bind(R.id.product_recommendation)
    ProductRecommendationLayout mRecommendationLayout;
    @Bind(R.id.recommend_container)
    RelativeLayout recommendContainer;

    // Api
    private CommonApi mCommonApi;
    private ProductApi mProductApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both APIs are used only by the two load methods below.
        mCommonApi = ApiManager.getV1().create(CommonApi.class);
        mProductApi = ApiManager.getV1().create(ProductApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleHeader();

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.disableWhenHorizontalMove(true);
        // Posted so it runs after the first layout pass, when getHeight returns measured sizes
        // instead of zero.
        mPtrFrame.post(new Runnable() {
            @Override
            public void run() {
                // The usable height is the display height minus the status bar height and 50dp.
                int full = DisplayUtil.getDisplayPixelHeight() - DisplayUtil.getStatusBarHeight() - DisplayUtil.dip2px(50.0F);
                int top = mSliderWithGridButtons.getHeight();
                int bottom = recommendContainer.getHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recommendContainer.getLayoutParams();

                LogUtil.e("home--->", "full:" + full + "; top:" + top + "; bottom:" + bottom);

                // The area is stretched only when the content is shorter than the usable height.
                // For example, full 1700, slider 800, container 500 and top margin 20 give 1320 <
                // 1700. The container then becomes 1700 - 800 - 20 = 880 px tall, and the inner
                // layout's top margin becomes (1700 - 800 - 500) / 2 = 200. Taller content is left
                // as it was laid out.
                if (top + bottom + params.topMargin < full) {
                    params.height = full - top - params.topMargin;
                    recommendContainer.setLayoutParams(params);

                    RelativeLayout.LayoutParams innerParam = (RelativeLayout.LayoutParams) mRecommendationLayout.getLayoutParams();
                    innerParam.topMargin = (full - top - bottom) / 2;

                    LogUtil.e("home---->margin", "" + innerParam.topMargin);

                    mRecommendationLayout.setLayoutParams(innerParam);
                }
            }
        });

        mSliderWithGridButtons.setSliderItemDelegate(this);
        mSliderWithGridButtons.setOnButtonsClickListener(this);

        mRecommendationLayout.getPurchaseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotProduct product = mRecommendationLayout.getHotProduct();
                // The product is set only after a hot product reply with at least one entry, so a
                // tap before that does nothing.
                if(product != null) {
                    ActivityLauncher.goProductPurchase(getActivity(), product.getProductUuid());
                }
            }
        });

        loadFocusPictures(); //load focus pictures from network at the first init stage
        // The refresh started here calls onRefreshBegin, which loads the pictures a second time
        // along with the hot product. It runs 100 ms after this setup through postDelayed.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bound field is null before binding and after unbinding, so the slider is only
        // touched while the view exists.
        if (mSliderWithGridButtons != null) {
            mSliderWithGridButtons.startSliderAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mSliderWithGridButtons != null) {
            mSliderWithGridButtons.stopSliderAutoScroll();
        }
    }

    //---------------Private methods-------------------------
    private void loadFocusPictures() {
        mCommonApi.focusPictures(new Callback<List<FocusPicture>>() {
            @Override
            public void success(List<FocusPicture> focusPictures, Response response) {
                // A null or empty list leaves the current slides in place, and so does a failed
                // request, since failure does nothing.
                if (focusPictures != null && !focusPictures.isEmpty()) {
                    List<ItemData> itemDatas = new ArrayList<>(focusPictures.size());
                    for (FocusPicture picture : focusPictures) {
                        itemDatas.add(new ItemData(picture.getUrl(), picture.getCover()));
                    }
                    mSliderWithGridButtons.updateSliders(itemDatas);
                    mSliderWithGridButtons.startSliderAutoScroll();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // do nothing
            }
        });
    }

    private void loadHotProduct() {
        mProductApi.hotProducts(new Callback<List<HotProduct>>() {
            @Override
            public void success(List<HotProduct> hotProduct, Response response) {
                // refreshComplete runs on both success and failure, so the pull header always
                // closes once this reply arrives. The picture request has no part in ending the
                // refresh.
                mPtrFrame.refreshComplete();
                if (hotProduct != null && !hotProduct.isEmpty()) {
                    // Only the first product in the list is shown.
                    mRecommendationLayout.setProduct(hotProduct.get(0));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mPtrFrame.refreshComplete();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }

    private void initTitleHeader() {
        mTitleHeaderBar.setTitle("示例汇");
        mTitleHeaderBar.setTitleColor(Color.WHITE);

        ImageView left = mTitleHeaderBar.getLeftImageView();
        ImageView right = mTitleHeaderBar.getRightImageView();

        left.setImageResource(R.drawable.icon_nav_notice);
        mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.go(getActivity(), NoticeActivity.class);
            }
        });

        right.setImageResource(R.drawable.icon_nav_scan_code);
        mTitleHeaderBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScanningActivity.class);
                getActivity().startActivityForResult(intent, SCAN_REQUEST);
            }
        });
    }

    //--------------Override methods of ptr refresh library---------------------
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks mScrollView rather than the content view passed in, so a pull starts only when
        // the scroll view is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadFocusPictures();
        loadHotProduct();
    }

    //--------------Override methods of slider with grids items click---------------------
    @Override
    public void onSliderItemClick(ItemData itemData) {
        String url = itemData.getSourceUrl();
        // Text that StringUtil.isUrl rejects gets an http scheme prepended, so a bare host name
        // still opens; anything isUrl accepts is used unchanged.
        if (!StringUtil.isUrl(url)) {
            url = "http://" + url;
        }
        ActivityLauncher.goWebPage(getActivity(), url);
    }

    /**
     * The left and right buttons open product purchase for fixed product types, while the center
     * button opens a fixed web page.
     */
    @Override
    public void onLeftButtonClick() {
        ActivityLauncher.goProductPurchase(getActivity(), ProductType.NOVICE);
    }

    @Override
    public void onCenterButtonClick() {
        ActivityLauncher.goWebPage(getActivity(), "http://m.platform.example/portal/event/activities.html");
    }

    @Override
    public void onRightButtonClick() {
        ActivityLauncher.goProductPurchase(getActivity(), ProductType.EXPERIENCE);
    }
}
