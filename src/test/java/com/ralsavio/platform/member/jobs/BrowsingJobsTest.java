/*
 * Drives the app's browsing screens under Robolectric and checks what a user sees on them. Each
 * test builds MainActivity, or a bare card, then taps through tabs, pagers, lists and buttons. It
 * opens each started Intent as its own activity and asserts on text, visibility, loaded URLs and
 * toasts. Server answers arrive asynchronously, so every check that depends on them first polls
 * with TestServer.waitFor. getNextStartedActivity consumes the intent it returns, so each click
 * must be read before the next one. The private helpers at the end do the shared navigation,
 * waiting and input steps.
 */
package com.ralsavio.platform.member.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.TestServer;
import com.ralsavio.platform.member.constants.Tabs;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.HotProduct;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.activities.NoticeActivity;
import com.ralsavio.platform.member.views.activities.WebActivity;
import com.ralsavio.platform.member.views.activities.auth.LoginActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.member.MessageDetailActivity;
import com.ralsavio.platform.member.views.activities.product.ProductDetailActivity;
import com.ralsavio.platform.member.views.activities.product.ProductPurchaseActivity;
import com.ralsavio.platform.member.views.activities.product.ProductReceiptPlanActivity;
import com.ralsavio.platform.member.views.adapters.SimplePagerAdapter;
import com.ralsavio.platform.member.views.components.TitleHeaderBar;
import com.ralsavio.platform.member.views.components.product.ProductRecommendationLayout;
import com.ralsavio.platform.member.views.fragments.product.ProductReceiptPlanFragment;
import com.ralsavio.platform.member.views.photo.PhotoViewerActivity;
import com.ralsavio.platform.scancode.ScanningActivity;
import com.ralsavio.platform.widgets.loopslider.SliderViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.ralsavio.platform.member.TestServer.find;
import static com.ralsavio.platform.member.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browsing jobs J01-J14, run from the screens a user starts them on, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

    /**
     * Indexes into the ViewPager of tab 2, passed to setCurrentItem and getItem by page();
     * row(main, FINANCE, 3) means row 3 of pager page 0.
     */
    private static final int FINANCE = 0, INVESTMENT = 1, TRANSFER = 2;

    @Test
    public void j01BrowseTheHomePage() {
        MainActivity main = main();
        SliderViewPager slider = find(main.getWindow().getDecorView(), SliderViewPager.class);
        // Waits until the slider holds its two pictures and the product card is filled, so both
        // home requests have been answered before anything is read.
        waitFor(() -> slider.getAdapter().getCount() == 2 && !text(main, R.id.product_name).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.place_holder).getVisibility());
        // texts() joins the views' texts with "|" in the order of the ids, so this string is five
        // fields: name, number, term, minimum amount and button label.
        assertEquals("鑫稳赢(新手)|新手专享|1个月|100.00元|立即投资", texts(main.getWindow().getDecorView(), R.id.product_name,
                R.id.product_number, R.id.duration_days, R.id.min_investment_amount, R.id.buy_now));
        assertEquals(View.GONE, main.findViewById(R.id.count_down).getVisibility());
        main.findViewById(R.id.buy_now).performClick();
        // Reading the started intent removes it from the queue, so the refresh check below sees
        // only the intent started by the second click.
        Intent buy = shadowOf(main).getNextStartedActivity();
        String uuid = buy.getStringExtra("key_product_uuid");
        assertEquals("鑫稳赢 新手专享(新手)", purchasePage(buy).getTitle().toString());

        // 下拉刷新: 两项重新加载
        ((TextView) main.findViewById(R.id.product_name)).setText("");
        // The product name was blanked just above, so the wait below passes only once the
        // pull-to-refresh has filled it again; without the blanking the old text would pass at
        // once.
        pull(main.findViewById(R.id.ptr_refresh));
        waitFor(() -> !text(main, R.id.product_name).isEmpty());
        main.findViewById(R.id.buy_now).performClick();
        // After the refresh, the buy button must still lead to the same product as before.
        assertEquals(uuid, shadowOf(main).getNextStartedActivity().getStringExtra("key_product_uuid"));
    }

    @Test
    public void homeCardShowsACountdownUntilPublishedAndDetailsWhenFull() {
        // The card is built on a plain Activity and fed a hand-made HotProduct, so no server
        // answer is involved.
        ProductRecommendationLayout card = new ProductRecommendationLayout(Robolectric.setupActivity(Activity.class));
        HotProduct product = new HotProduct();
        product.setTypeId(2);
        product.setTypeName("定鑫宝");
        product.setTerm("12");
        product.setTermUnitName("个月");
        // A publish time one hour ahead should show the countdown and hide the buy button.
        product.setPublishedTime(new Date(System.currentTimeMillis() + 3600 * 1000L));
        card.setProduct(product);
        assertEquals(View.VISIBLE, card.findViewById(R.id.count_down).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.buy_now).getVisibility());
        assertEquals("定鑫宝|12个月", texts(card, R.id.product_name, R.id.duration_days));
        // With no publish time and 100% progress, the countdown is hidden and the button offers
        // the details label.
        product.setPublishedTime(null);
        product.setInvestmentProgress(100);
        card.setProduct(product);
        assertEquals(View.GONE, card.findViewById(R.id.count_down).getVisibility());
        assertEquals("查看详情", text(card, R.id.buy_now));
    }

    @Test
    public void homeSliderTakesPicturesArrivingAfterMainActivityIsGone() {
        // The controller is kept so the test can drive MainActivity through pause, stop and
        // destroy itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SliderViewPager slider = find(controller.get().getWindow().getDecorView(), SliderViewPager.class);
        waitFor(() -> slider.getAdapter().getCount() == 2 && slider.getChildCount() > 0);
        // 首页的自动刷新仍在排队时 MainActivity 已销毁(如 CLEAR_TOP 重新打开它), 之后图片才到
        controller.pause().stop().destroy();
        // Advances the main looper by the 100 ms after which the home page refreshes, so that
        // refresh runs after the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The test expects the slider to drop its child views while its adapter still reports the
        // two pictures.
        waitFor(() -> slider.getChildCount() == 0);
        assertEquals(2, slider.getAdapter().getCount());
    }

    @Test
    public void j02OpenACampaignFromTheHomeSlider() {
        MainActivity main = main();
        SliderViewPager slider = find(main.getWindow().getDecorView(), SliderViewPager.class);
        waitFor(() -> slider.getAdapter().getCount() == 2 && slider.getChildCount() > 0);
        View shown = null;
        // The slider can hold more than one child, so the one shown is the child whose left edge
        // equals the current scroll offset.
        for (int i = 0; i < slider.getChildCount(); i++) {
            if (slider.getChildAt(i).getLeft() == slider.getScrollX()) {
                shown = slider.getChildAt(i);
            }
        }
        shown.performClick();
        // open() first asserts that the intent targets WebActivity, then builds and sets up that
        // activity.
        WebActivity web = open(WebActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("http://m.platform.example/portal/event/activities.html", url(web));

        // 返回键先退回网页历史, 再关闭页面
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        // Two history entries let the WebView go back once, so the first back press should go back
        // in the page instead of closing it.
        shadowOf(page).pushEntryToHistory("http://m.platform.example/portal/event/activities.html");
        shadowOf(page).pushEntryToHistory("http://m.platform.example/portal/event/more.html");
        back(web);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The second back press is expected to close the activity.
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void j03ReadAPlatformHelpPage() {
        MainActivity main = main();
        // This grid entry is tapped while no member is logged in.
        main.findViewById(R.id.red_envelope_grid).performClick();
        assertEquals("http://m.platform.example/portal/event/activities.html",
                url(open(WebActivity.class, shadowOf(main).getNextStartedActivity())));
        // A new member is logged in before tab 3 is opened and its help entry is tapped.
        TestServer.loginNewMember();
        tab(main, 3);
        main.findViewById(R.id.help_experience_fund).performClick();
        assertEquals("http://m.finance.example/portal/event/experience.html",
                url(open(WebActivity.class, shadowOf(main).getNextStartedActivity())));
    }

    @Test
    public void j04ReadAnAgreement() {
        MainActivity main = main();
        String[] expected = {"《资产回购协议》", "http://m.fintech.example/portal/contract/repurchase.html",
                "《借款协议》", "http://m.fintech.example/portal/contract/loan.html",
                "《债权资产转让交易协议》", "http://m.finance.example/portal/contract/transfer.html"};
        // expected holds title and URL pairs, one pair per page: page 1 reads entries 2 and 3. Row
        // 1 is the first product, since row 0 of these lists is a header.
        for (int page = 0; page < 3; page++) {
            FragmentActivity buy = purchasePage(row(main, page, 1));
            assertEquals(expected[page * 2], text(buy, R.id.protocol_name));
            buy.findViewById(R.id.protocol_name).performClick();
            assertEquals(expected[page * 2 + 1], url(open(WebActivity.class, shadowOf(buy).getNextStartedActivity())));
        }
    }

    @Test
    public void j05BrowseNoticesAndReadOne() {
        MainActivity main = main();
        ((TitleHeaderBar) main.findViewById(R.id.title_header_bar)).getLeftImageView().performClick();
        NoticeActivity notices = open(NoticeActivity.class, shadowOf(main).getNextStartedActivity());
        // The notice list lives in the first fragment of NoticeActivity.
        ListView list = list(notices.getSupportFragmentManager().getFragments().get(0));
        assertEquals(3, list.getCount());
        assertTrue(texts(list.getChildAt(0), R.id.message_title, R.id.message_time)
                .matches("平台系统升级公告\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Notice 2 opens a web page, while notice 1 opens MessageDetailActivity.
        shadowOf(list).performItemClick(2);
        assertEquals("http://m.finance.example/portal/event/experience.html",
                url(open(WebActivity.class, shadowOf(notices).getNextStartedActivity())));
        shadowOf(list).performItemClick(1);
        MessageDetailActivity detail = open(MessageDetailActivity.class, shadowOf(notices).getNextStartedActivity());
        // The detail's time must equal the time shown in the list row, so no fixed date is needed.
        assertEquals("关于节假日回款安排的公告|" + text(list.getChildAt(1), R.id.message_time) + "|节假日期间到期的回款将顺延至节后第一个工作日到账。",
                texts(detail.getWindow().getDecorView(), R.id.message_title, R.id.message_time, R.id.message_content));
        // The delete button must stay hidden for a notice.
        assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void j06ScanAQrCodeAndOpenItsLink() throws Exception {
        MainActivity main = main();
        ((TitleHeaderBar) main.findViewById(R.id.title_header_bar)).getRightImageView().performClick();
        // The scanner is started for a result; its intent is kept and reused to open
        // ScanningActivity once per code.
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clears the queue so that at the end only activities started by the delivered results
        // remain.
        shadowOf(main).clearNextStartedActivities();
        String[] codes = {"http://m.platform.example/portal/event/activities.html", "会员卡 8888"};
        for (String code : codes) {
            ScanningActivity scan = open(ScanningActivity.class, scanIntent);
            // A blank frame holds no code, so the scanner must stay open.
            scan.handleFrame(frame(null), 240, 240);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(scan.isFinishing());
            // A frame holding the code must make the scanner finish with RESULT_OK.
            scan.handleFrame(frame(code), 240, 240);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(scan.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
            // Hands the scanner's result back to MainActivity as if it had returned.
            shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        }
        // Only the link code starts a web page. The plain-text code must start nothing, which the
        // null below confirms.
        assertEquals(codes[0], url(open(WebActivity.class, shadowOf(main).getNextStartedActivity())));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void j07BrowseTheFinanceProducts() {
        MainActivity main = main();
        // Five rows: a header and four products.
        ListView list = list(page(main, FINANCE));
        assertEquals(5, list.getCount());
        assertEquals("鑫稳赢|(1号)|7%|1个月|立即投资", rowText(list, 1));
        assertEquals("鑫稳赢|(3号)|9%|6个月|立即投资", rowText(list, 3));
        assertEquals("定鑫宝|DXB001|10.5%|12个月|立即投资", rowText(list, 4));
        // Both a row tap and the row's invest button must open the purchase page of that row's
        // product.
        shadowOf(list).performItemClick(4);
        assertEquals("定鑫宝 DXB001", purchasePage(shadowOf(main).getNextStartedActivity()).getTitle().toString());
        list.getChildAt(2).findViewById(R.id.btn_invest).performClick();
        assertEquals("鑫稳赢 2号", purchasePage(shadowOf(main).getNextStartedActivity()).getTitle().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void financeListShowsTheCategoriesThatAnswerAndRecoversAfterAFailure() {
        // The fragment's real ProductApi is read by reflection, then replaced by a dynamic proxy
        // that forwards every call to it.
        Fragment finance = page(main(), FINANCE);
        ListView list = list(finance);
        ProductApi api = ReflectionHelpers.getField(finance, "mProductApi");
        // 2号的类别先答空页, 再答失败, 然后照常
        String[] two = {"empty"};
        int[] answers = {0};
        // The proxy calls the real method with the first two arguments and its own callback in
        // place of the third, so it assumes each proxied method takes query, parameters and a
        // callback in that order.
        ReflectionHelpers.setField(finance, "mProductApi", Proxy.newProxyInstance(ProductApi.class.getClassLoader(),
                new Class[]{ProductApi.class}, (proxy, method, args) -> method.invoke(api, args[0], args[1], new Callback<Pagination<Product>>() {
                    @Override
                    public void success(Pagination<Product> page, Response response) {
                        answers[0]++;
                        // Answers pass through unchanged unless the mode is set and the request's
                        // categoryId is "102".
                        if (two[0] == null || !"102".equals(((Map<?, ?>) args[1]).get("categoryId"))) {
                            ((Callback<Pagination<Product>>) args[2]).success(page, response);
                        } else if (two[0].equals("empty")) {
                            ((Callback<Pagination<Product>>) args[2]).success(new Pagination<>(), response);
                        } else {
                            // Turns a real success into a failure, which the failure override
                            // below hands to the fragment's callback.
                            failure(RetrofitError.unexpectedError("", new IllegalStateException()));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ((Callback<Pagination<Product>>) args[2]).failure(error);
                    }
                })));
        View frame = finance.getView().findViewById(R.id.base_list_refresh);
        pull(frame);
        // One pull asks four categories, so answers reaches 4. The list then holds the header and
        // three products, because category 102 answered an empty page.
        waitFor(() -> answers[0] == 4 && list.getCount() == 1 + 3);
        shadowOf(list).populateItems();
        // With category 102 empty, product 3 moves up to row 2.
        assertEquals("鑫稳赢|(3号)|9%|6个月|立即投资", rowText(list, 2));
        two[0] = "failed";
        pull(frame);
        // The failing pull still counts four answers, because the count is taken before the
        // failure is raised; 4 + 4 = 8.
        waitFor(() -> answers[0] == 8);
        two[0] = null;
        pull(frame);
        // After a third pull with real answers (4 + 4 + 4 = 12), the list must be back to five
        // rows, with product 2 in row 2.
        waitFor(() -> answers[0] == 12);
        shadowOf(list).populateItems();
        assertEquals(5, list.getCount());
        assertEquals("鑫稳赢|(2号)|8%|3个月|立即投资", rowText(list, 2));
        assertEquals("定鑫宝|DXB001|10.5%|12个月|立即投资", rowText(list, 4));
    }

    @Test
    public void j08BrowseTheInvestmentListPageByPage() {
        MainActivity main = main();
        ListView list = list(page(main, INVESTMENT));
        // The first page holds 10 products between the header and the load-more footer.
        assertEquals(1 + 10 + 1, list.getCount());
        assertEquals("聚财宝|JCB012|10%|3个月|立即投资", rowText(list, 1));
        loadMore(list);
        // After the second page the list holds 12 products and no footer row.
        assertEquals(1 + 12, list.getCount());
        assertEquals("聚财宝|JCB001|11%|12个月|已满标", rowText(list, 12));
        shadowOf(list).performItemClick(12);
        FragmentActivity buy = purchasePage(shadowOf(main).getNextStartedActivity());
        // A full product's purchase button is disabled, and tapping plus only shows a toast.
        assertEquals("已满标", text(buy, R.id.purchase));
        assertFalse(buy.findViewById(R.id.purchase).isEnabled());
        buy.findViewById(R.id.plus).performClick();
        assertEquals("当前标的已满标", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j09BrowseTheTransferZone() {
        MainActivity main = main();
        ListView list = list(page(main, TRANSFER));
        // Every row after the header must be a transfer, either in progress or done.
        assertTrue(list.getCount() > 2);
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(rowText(list, i), texts(list.getChildAt(i), R.id.product_name, R.id.invest_progress, R.id.invest_progress_tip)
                    .matches("债权转让\\|(转让中|已转让)\\|转让状态"));
        }
        // swiped two pages away the page's view is gone; swiped back, it loads its first page again
        int count = list.getCount();
        // Switching to FINANCE moves two pages away from TRANSFER; TRANSFER is then fetched again,
        // and it must show as many rows as before.
        assertEquals(5, list(page(main, FINANCE)).getCount());
        list = list(page(main, TRANSFER));
        assertEquals(count, list.getCount());
        shadowOf(list).performItemClick(list.getCount() - 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The transfer row's intent carries product type 4, as the test expects.
        assertEquals(4, intent.getIntExtra("key_product_type", -1));
        assertEquals("聚财宝 JCB001 转让", purchasePage(intent).getTitle().toString());
    }

    @Test
    public void j10OpenAProductsPurchasePage() {
        MainActivity main = main();
        FragmentActivity buy = purchasePage(row(main, FINANCE, 3));
        assertEquals("鑫稳赢 3号", buy.getTitle().toString());
        // Logged out, the balance and coupon fields show a login prompt instead of values.
        assertEquals("9|鑫稳赢|3号|100.00元|6个月|投资次日起息|登录后查看|登录后查看|立即投资",
                texts(buy.getWindow().getDecorView(), R.id.param_line2, R.id.progress_bottom_text1, R.id.progress_bottom_text2,
                        R.id.min_invest_amount, R.id.invest_time_num, R.id.param_line5, R.id.balance, R.id.choose_coupon, R.id.purchase));
        // The maximum amount is shown with thousands separators and two decimals, such as 1,234.00
        // followed by the currency unit.
        assertTrue(text(buy, R.id.max_investment_amount).matches("[\\d,]+\\.\\d\\d元"));
        // Tapping the balance while logged out opens LoginActivity with the FINISH behaviour.
        buy.findViewById(R.id.balance).performClick();
        Intent login = shadowOf(buy).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FINISH", login.getStringExtra(LoginActivity.ARG_BEHAVIOUR));

        // 按类型: 活期的随鑫宝页
        ViewPager pager = (ViewPager) tab(main, 1).getView().findViewById(R.id.view_pager);
        // Page 1 of the pager on tab 1; loaded() waits until its estimate has been filled.
        pager.setCurrentItem(1);
        View xpress = loaded(((SimplePagerAdapter) pager.getAdapter()).getItem(1).getView());
        assertEquals("活期", text(xpress, R.id.invest_time_num));
        assertTrue(text(xpress, R.id.expect_revenue).matches("每天收益约\\d+\\.\\d\\d元"));
        assertEquals(View.GONE, xpress.findViewById(R.id.protocol_container).getVisibility());
    }

    @Test
    public void j11ViewAProductsDetails() {
        MainActivity main = main();
        // Loading the second page first makes row 12 the last product of the list.
        ListView investments = list(page(main, INVESTMENT));
        loadMore(investments);
        shadowOf(investments).performItemClick(12);
        FragmentActivity buy = purchasePage(shadowOf(main).getNextStartedActivity());
        buy.findViewById(R.id.product_detail_link).performClick();
        ProductDetailActivity detail = open(ProductDetailActivity.class, shadowOf(buy).getNextStartedActivity());
        assertEquals("聚财宝详情", detail.getTitle().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        // The three page titles are concatenated without separators and compared as one string.
        assertEquals("产品介绍基本参数投资记录", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1)
                + pager.getAdapter().getPageTitle(2));
        // url() reads the first WebView found in the detail screen.
        assertEquals("http://m.platform.example/portal/product/product_type_0.html", url(detail));

        ListView params = detailTab(pager, 1);
        assertEquals("产品名称|聚财宝 JCB001", texts(params.getChildAt(0), R.id.key, R.id.value));
        assertEquals("借款用途|企业经营周转", texts(params.getChildAt(7), R.id.key, R.id.value));
        ListView records = detailTab(pager, 2);
        // Records come 20 to a page, between a header and a footer. After loading more there are
        // 26 records and no footer.
        assertEquals(1 + 20 + 1, records.getCount());
        assertEquals("投资人|投资金额|投资时间", texts(records.getChildAt(0), R.id.col1, R.id.col2, R.id.col3));
        assertTrue(texts(records.getChildAt(1), R.id.investor, R.id.amount, R.id.create_time)
                .matches("周\\*{3}敏\\|1,000\\.00\\|\\d{4}-\\d\\d-\\d\\d.*"));
        loadMore(records);
        assertEquals(1 + 26, records.getCount());
    }

    @Test
    public void j12ViewAProductsVoucherImage() {
        MainActivity main = main();
        // Row 1 of the investment list is the product whose voucher file name is checked below.
        FragmentActivity buy = purchasePage(row(main, INVESTMENT, 1));
        buy.findViewById(R.id.product_detail_link).performClick();
        ProductDetailActivity detail = open(ProductDetailActivity.class, shadowOf(buy).getNextStartedActivity());
        ListView params = detailTab((ViewPager) detail.findViewById(R.id.view_pager), 1);
        // The voucher is the last row of the parameters list.
        View voucher = params.getChildAt(params.getCount() - 1);
        assertEquals("产品凭证", text(voucher, R.id.key));
        voucher.findViewById(R.id.image).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        String[] images = intent.getStringArrayExtra("photo_viewer_activity_arg_image_array");
        // The array is passed as the failure message, so a failed check shows what was sent.
        assertTrue(Arrays.toString(images), images.length == 1 && images[0].endsWith("/files/voucher_JCB012.png"));
        PhotoViewerActivity viewer = open(PhotoViewerActivity.class, intent);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        ImageView photo = (ImageView) viewer.findViewById(R.id.image_photo);
        // The photo loads asynchronously; the error and title views must stay hidden once it is
        // shown.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(View.GONE, viewer.findViewById(R.id.text_error).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.text_title).getVisibility());
    }

    @Test
    public void j13EstimateTheExpectedProfit() {
        MainActivity main = main();
        FragmentActivity buy = purchasePage(row(main, FINANCE, 1));
        // The purchase page opens with the minimum amount of 100.
        assertEquals("100", amount(buy));
        String first = text(buy, R.id.expect_revenue);
        assertTrue(first, first.matches("预期收益0\\.5\\d元"));
        buy.findViewById(R.id.plus).performClick();
        assertEquals("200", amount(buy));
        // The estimate is recomputed asynchronously after plus, so the test waits for it to change
        // before checking it.
        waitFor(() -> !text(buy, R.id.expect_revenue).equals(first));
        assertTrue(text(buy, R.id.expect_revenue).matches("预期收益1\\.1\\d元"));
        ((EditText) buy.findViewById(R.id.screen)).setText("5000");
        // With 5000 typed in, set_max must leave 5000 in place.
        buy.findViewById(R.id.set_max).performClick();
        assertEquals("5000", amount(buy));

        // Minus steps down by 100: 5000 becomes 4900.
        buy.findViewById(R.id.minus).performClick();
        assertEquals("4900", amount(buy));
        ((EditText) buy.findViewById(R.id.screen)).setText("100");
        // At the minimum of 100, minus refuses and shows the minimum in a toast; at 0 a different
        // toast is shown.
        buy.findViewById(R.id.minus).performClick();
        assertEquals("最少投资100.00元", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.screen)).setText("0");
        buy.findViewById(R.id.minus).performClick();
        assertEquals("投资金额不能少于0", ShadowToast.getTextOfLatestToast());
        // Strips the thousands separators and the unit from the maximum, so "1,234.00元" becomes
        // "1234.00".
        String remain = text(buy, R.id.max_investment_amount).replaceAll("[,元]", "");
        ((EditText) buy.findViewById(R.id.screen)).setText(remain);
        // At the maximum, plus refuses with a toast and leaves the amount unchanged.
        buy.findViewById(R.id.plus).performClick();
        assertEquals("最多投资" + remain, ShadowToast.getTextOfLatestToast());
        assertEquals(remain, amount(buy));

        // 登录后按余额(新会员为0)
        TestServer.loginNewMember();
        FragmentActivity mine = purchasePage(row(main, FINANCE, 1));
        waitFor(() -> text(mine, R.id.balance).equals("0.00元"));
        assertEquals("0", amount(mine));
        mine.findViewById(R.id.plus).performClick();
        // With no balance, both plus and set_max only show a toast, and the amount stays 0.
        assertEquals("余额不足100.00元", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.set_max).performClick();
        assertEquals("余额不足,最少投资100.00元", ShadowToast.getTextOfLatestToast());
        assertEquals("0", amount(mine));
    }

    @Test
    public void j14ViewTheExpectedReceiptPlan() {
        MainActivity main = main();
        FragmentActivity buy = purchasePage(row(main, FINANCE, 3));
        ((EditText) buy.findViewById(R.id.screen)).setText("1000");
        // Opening the plan requires the typed amount of 1000 to have been taken into account.
        buy.findViewById(R.id.revenue_plan).performClick();
        ListView plan = planList(buy);
        // A header and six monthly rows. Interest is 7.50 a month, so 6 × 7.50 = 45.00, and the
        // last row pays 1000 + 7.50 = 1,007.50.
        assertEquals(1 + 6, plan.getCount());
        assertEquals("产品名称:鑫稳赢 3号|加息券:无|预期收益:45.00元|投资期限:6个月",
                texts(plan.getChildAt(0), R.id.product_name, R.id.coupon_name, R.id.expect_receipt, R.id.term_info));
        assertTrue(texts(plan.getChildAt(1), R.id.left, R.id.center, R.id.right).matches("\\d{4}-\\d\\d-\\d\\d\\|利息\\|7\\.50"));
        assertTrue(texts(plan.getChildAt(6), R.id.center, R.id.right).equals("本金 + 利息|1,007.50"));
        // 只还本金、没有利息的一行: 预期收益只计利息
        ReceiptPlan principal = new ReceiptPlan();
        // A row with only principal and no interest.
        principal.setPrincipalAmount(new BigDecimal("1000"));
        Pagination<ReceiptPlan> rows = new Pagination<>();
        // Keeps plan row 1 (7.50 interest) and adds the principal-only row, then hands both to the
        // fragment as a refresh answer.
        rows.setData(new ArrayList<>(Arrays.asList((ReceiptPlan) plan.getItemAtPosition(1), principal)));
        ((ProductReceiptPlanFragment) ((FragmentActivity) plan.getContext()).getSupportFragmentManager().getFragments().get(0))
                .onRequestSuccess(RestAction.REFRESH, rows, null);
        // The header must sum only interest, so 7.50 rather than 1,007.50.
        assertEquals("预期收益:7.50元", text(plan.getChildAt(0), R.id.expect_receipt));

        // 体验标: 只列收益, 不含本金
        main.findViewById(R.id.experience_grid).performClick();
        // The experience product's plan must list a single interest row.
        FragmentActivity experience = purchasePage(shadowOf(main).getNextStartedActivity());
        experience.findViewById(R.id.revenue_plan).performClick();
        plan = planList(experience);
        assertEquals(1 + 1, plan.getCount());
        assertEquals("利息|0.11", texts(plan.getChildAt(1), R.id.center, R.id.right));
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity main() {
        // Reading the port forces TestServer's static SERVER to be initialized before the activity
        // sends its first request.
        TestServer.SERVER.getPort();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops intents started during setup, so each test reads only what its own clicks start.
        shadowOf(main).clearNextStartedActivities();
        // 首页 100 ms 后自动刷新
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private static Fragment tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab_switcher)).getChildAt(index).performClick();
        // Runs the pending fragment transaction before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the fragment whose class is the one Tabs lists at the same index; returns null if
        // it is not attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == Tabs.values()[index].getClazz()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * A page of the 定期 tab, swiped to.
     */
    private static Fragment page(MainActivity main, int index) {
        // Tab 2 holds the pager whose pages FINANCE, INVESTMENT and TRANSFER index.
        ViewPager pager = (ViewPager) tab(main, 2).getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the adapter's fragment for that index, which list() then waits on until its view
        // exists.
        return ((SimplePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * What tapping a row of a page of the 定期 tab starts.
     */
    private static Intent row(MainActivity main, int page, int row) {
        ListView list = list(page(main, page));
        // The row is tapped through the shadow, and the intent it started is read from
        // MainActivity.
        shadowOf(list).performItemClick(row);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView list(Fragment fragment) {
        // Waits until the fragment's view is inflated and contains its list.
        waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.base_list_view) != null);
        ListView list = (ListView) fragment.getView().findViewById(R.id.base_list_view);
        // Lays out every adapter item as a child, so getChildAt(i) matches adapter position i.
        shadowOf(list).populateItems();
        return list;
    }

    private static ListView detailTab(ViewPager pager, int index) {
        // Swipes the detail pager to the tab and runs the main looper before reading its list.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return list(((SimplePagerAdapter) pager.getAdapter()).getItem(index));
    }

    /**
     * Flings to the footer, which asks for the next page once, though the fling and its stop both find the
     * footer there.
     */
    private static void loadMore(ListView list) {
        // Selecting the last position puts the footer on screen for the scroll listener.
        int count = list.getCount();
        list.setSelection(count - 1);
        shadowOf(list).populateItems();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits for the next page to change the row count.
        waitFor(() -> list.getCount() != count);
        // Then waits a further 200 ms of wall-clock time, so a second, duplicate request would
        // also land before the rows are counted.
        long settled = System.currentTimeMillis() + 200;
        waitFor(() -> System.currentTimeMillis() > settled);
        shadowOf(list).populateItems();
    }

    private static FragmentActivity purchasePage(Intent intent) {
        FragmentActivity activity = open(ProductPurchaseActivity.class, intent);
        // Returns only after the product and its first estimate are shown.
        loaded(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Waits for the product and its first estimate.
     */
    private static View loaded(View root) {
        // The estimate view may not exist yet, and its text ends with the currency unit only once
        // it has been filled.
        waitFor(() -> root.findViewById(R.id.expect_revenue) != null && text(root, R.id.expect_revenue).endsWith("元"));
        return root;
    }

    private static ListView planList(FragmentActivity purchase) {
        // Opens the plan screen from the purchase page's next intent, then reads the list of its
        // first fragment.
        ProductReceiptPlanActivity plan = open(ProductReceiptPlanActivity.class, shadowOf(purchase).getNextStartedActivity());
        return list(plan.getSupportFragmentManager().getFragments().get(0));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks the target class first, so a wrong intent fails here rather than building the
        // wrong activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String url(Activity activity) {
        // Reads the last URL loaded by the first WebView in the activity's view tree.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static String amount(Activity activity) {
        return text(activity, R.id.screen);
    }

    private static void back(Activity activity) {
        // Sends a down then an up event, as a single back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void pull(View frame) {
        // A downward drag of 400 px; the first 40 px move starts the gesture before the long pull.
        touch(frame, MotionEvent.ACTION_DOWN, 0);
        touch(frame, MotionEvent.ACTION_MOVE, 40);
        touch(frame, MotionEvent.ACTION_MOVE, 400);
        touch(frame, MotionEvent.ACTION_UP, 400);
    }

    private static void touch(View view, int action, int dy) {
        long now = SystemClock.uptimeMillis();
        // Each event is at x = 100 and y = 50 + dy, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, 50 + dy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A camera frame (Y plane, then the chroma) of a QR code holding the text, or a blank one.
     */
    private static byte[] frame(String text) throws Exception {
        // A blank 240 × 240 matrix has no set bits, so it gives an all-white frame.
        BitMatrix matrix = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // A Y plane of 240 × 240 = 57600 bytes followed by 28800 chroma bytes, 86400 bytes in all.
        byte[] yuv = new byte[240 * 240 * 3 / 2];
        // The value 128 fills the chroma bytes, which the loop below leaves as they are.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become black (0) and unset ones white (255) in the Y plane.
                yuv[y * 240 + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return yuv;
    }

    private static String rowText(ListView list, int position) {
        // Five fields of a product row: name, number, rate, term and button label.
        return texts(list.getChildAt(position), R.id.product_name, R.id.product_number, R.id.param_line2, R.id.invest_duration,
                R.id.btn_invest);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(root, id));
        }
        // The "|" separator is what the expected strings and regexes throughout the tests split
        // on.
        return String.join("|", texts);
    }
}
