/*
 * Launches the app the way a launcher does and captures its first home screen, on the configured
 * 360 by 720 dp screen with native graphics so real pixels are drawn. MainActivity goes through
 * setup. If it starts the tour, main steps back while the tour is paged to its end, then returns.
 * The main looper's clock is advanced until the slider and the hot product have data, after which
 * the visible texts are printed and the window is drawn into a PNG.
 */
package com.ralsavio.platform.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.tour.AppTourActivity;
import com.ralsavio.platform.member.views.components.product.ProductRecommendationLayout;
import com.ralsavio.platform.widgets.loopslider.SliderViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.ralsavio.platform.member.TestServer.find;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in on a free port, MainActivity launched as a launcher does,
 * the tour on first run, then the home tab; prints what the screen shows and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", application = AppContext.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Reading SERVER runs TestServer's static block, which starts the stub server on a free
        // port and sets platform.host.
        System.out.println("server stand-in at " + TestServer.SERVER.getHost());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = c.get();

        // A started activity pending after setup is the tour; when there is none, the tour steps
        // are skipped.
        Intent tourIntent = shadowOf(main).getNextStartedActivity();
        if (tourIntent != null) {
            // Main is paused and stopped as it would be behind the tour, then restarted and
            // resumed once the tour is done.
            c.pause().stop();
            AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class, tourIntent).setup().get();
            ViewPager pager = (ViewPager) tour.findViewById(R.id.tour_view_pager);
            // Each turn shows the next page, so i starts at 1 because page 0 is already shown; the
            // loop ends only once the tour finishes itself.
            for (int i = 1; !tour.isFinishing(); i++) {
                System.out.println("tour: page " + i + " of " + pager.getAdapter().getCount());
                pager.setCurrentItem(i);
            }
            c.restart().resume();
        }

        final SliderViewPager slider = find(main.getWindow().getDecorView(), SliderViewPager.class);
        final ProductRecommendationLayout product = (ProductRecommendationLayout) main.findViewById(R.id.product_recommendation);
        // Each check advances the main looper's clock by 100 ms so delayed loads run;
        // TestServer.waitFor fails the test after 10 s.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return product.getHotProduct() != null && slider.getAdapter().getCount() > 0;
        });
        // One more second of posted work runs before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("slider: " + slider.getAdapter().getCount() + " pictures");
        StringBuilder texts = new StringBuilder();
        shownTexts(main.getWindow().getDecorView(), texts);
        System.out.println("screen:" + texts);

        View decor = main.getWindow().getDecorView();
        // The bitmap matches the laid-out window, and drawing the decor view renders the whole
        // screen through native graphics.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, keeping every TextView, buttons and fields included, that has
     * text and any part visible on screen.
     */
    private static void shownTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
