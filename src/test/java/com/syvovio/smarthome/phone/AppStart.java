package com.syvovio.smarthome.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.community.CommunitySelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The start: runs the program in its host, against the server stand-in. Robolectric creates
 * CHApplication from the manifest and launches SplashActivity; this class does the host's part
 * (it builds each screen the app starts, with its intent, hands back results, lets time pass on
 * the main looper) and goes the first start's way as a user does: the guide's start button, a
 * city, a community, then "look without logging in" on the login screen, to MainActivity and its
 * tabs. It prints each screen and the texts it shows, and saves a PNG of it under target/screens.
 * Its name does not end in Test, so `mvn test` skips it; run it with
 * {@code mvn -B -q test -Dtest=AppStart -DfailIfNoTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestHost host = new AppTestHost();
        try {
            MainActivity main = firstStart(AppStart::print);
            System.out.println("== tabs: " + String.join(" | ", tabs(main)));
        } finally {
            host.stop();
        }
    }

    /** The first start, from the splash to the main tabs; shown gets each screen once it shows. */
    static MainActivity firstStart(Consumer<Activity> shown) throws Exception {
        shown.accept(Robolectric.buildActivity(SplashActivity.class).setup().get());

        GuideActivity guide = AppTestHost.showNext(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppTestHost.waitFor(() -> shownView(pager, R.id.start_btn) != null);
        shown.accept(guide);
        shownView(pager, R.id.start_btn).performClick();

        CitySelectActivity city = AppTestHost.showNext(CitySelectActivity.class);
        AppTestHost.waitFor(() -> city.cityList.size() > 1);
        shown.accept(city);
        // Row 0 is the located city; row 1 the first city of the server's list.
        AppTestHost.tap(AppTestHost.row((ListView) city.findViewById(R.id.cityListView), 1));

        CommunitySelectActivity community = AppTestHost.showNext(CommunitySelectActivity.class);
        ListView communities = (ListView) community.findViewById(R.id.community_select_listView);
        AppTestHost.waitFor(() -> communities.getAdapter().getCount() > communities.getHeaderViewsCount()
                + communities.getFooterViewsCount());
        shown.accept(community);
        AppTestHost.tap(AppTestHost.row(communities, 0));
        shadowOf(city).receiveResult(community.getIntent(), shadowOf(community).getResultCode(),
                shadowOf(community).getResultIntent());

        UserLoginActivity login = AppTestHost.showNext(UserLoginActivity.class);
        shown.accept(login);
        login.findViewById(R.id.do_not_login_to_look).performClick();

        MainActivity main = AppTestHost.showNext(MainActivity.class);
        // The home page shows the weather once its requests came back.
        AppTestHost.waitFor(() -> texts(main.getWindow().getDecorView()).contains("℃"));
        settle(500);
        shown.accept(main);
        return main;
    }

    /** Lets the app's requests come back and the main looper run for about millis. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppTestHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The titles of the main screen's tabs, in order. */
    static List<String> tabs(MainActivity main) {
        List<String> titles = new ArrayList<String>();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_layout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    /** The texts a view shows (on its pager's current page), in the order of the view tree. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A pager's pages beside the current one are laid out off the screen.
        if (!view.isShown() || (view.getParent() instanceof ViewPager && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static View shownView(View root, int id) {
        List<View> found = new ArrayList<View>();
        findShown(root, id, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void findShown(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findShown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static int screenNumber;

    /** Prints the screen, its dialog and its last toast, and saves a picture of it. */
    static void print(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen: " + name);
        System.out.println("   shows: " + String.join(" | ", texts(activity.getWindow().getDecorView())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        savePicture(activity.getWindow().getDecorView(), String.format("%02d-%s", ++screenNumber, name));
    }

    /** Saves the view as target/screens/name.png; without native graphics there is no picture. */
    private static void savePicture(View view, String name) {
        try {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            System.out.println("   picture: " + new File(dir, name + ".png"));
        } catch (Throwable e) {
            // Native graphics are not there on this machine: the start goes on without pictures.
        }
    }
}
