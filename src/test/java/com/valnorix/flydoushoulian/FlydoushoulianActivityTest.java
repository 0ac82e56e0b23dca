/*
 * Robolectric tests that drive FlydoushoulianActivity and the secondclass screen it starts,
 * against the local ArticleSite HTTP server. The app reaches that server because launch sets the
 * JVM's http.proxyHost and http.proxyPort before the activity is built. Every interaction that
 * loads a page goes through click and loaded: first the view is clicked, then activity.thread is
 * joined, then the main looper is idled so the fetched page is bound to the grid. Tests share
 * static state: those system properties, ArticleSite.pageRequests (read only at its tail) and
 * ArticleSite.thumbnailPort (reset to 0 after use).
 */
package com.valnorix.flydoushoulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import articlesite.ArticleSite;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing a user does with the app, run against the stand-in article site in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class FlydoushoulianActivityTest {
    /**
     * The host the app asks for. Through a proxy the request target is the absolute URL, so
     * ArticleSite records entries such as SITE + "/tag/1771", which the assertions compare
     * against.
     */
    static final String SITE = "http://jingyan.baidu.com";

    /** Points the app at the stand-in site, launches the list screen and waits for its first page. */
    static FlydoushoulianActivity launch() throws Exception {
        // The proxy must be set before buildActivity, because setup already starts the first page
        // load. ArticleSite.start returns the same port on later launches.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(ArticleSite.start()));
        return loaded(Robolectric.buildActivity(FlydoushoulianActivity.class).setup().get());
    }

    /** Waits for the page load that jiexi started and lets the main thread rebind the grid. */
    static FlydoushoulianActivity loaded(FlydoushoulianActivity activity) throws InterruptedException {
        // Joining first ensures the background load has posted its result before idle runs the
        // main looper's queue. Idling without the join could leave the grid unbound.
        activity.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the view, or 下一页 for null, and waits for the page that the click loads. */
    static FlydoushoulianActivity click(FlydoushoulianActivity activity, View view) throws InterruptedException {
        (view == null ? activity.txtnext : view).performClick();
        return loaded(activity);
    }

    /** The titles that the grid's cells show. */
    static List<String> titles(FlydoushoulianActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < activity.gridzt.getChildCount(); i++) {
            // Reads each laid-out cell's txtzt text, in child order.
            titles.add(((TextView) activity.gridzt.getChildAt(i).findViewById(R.id.txtzt)).getText().toString());
        }
        return titles;
    }

    /** The titles of the tag's articles from offset from, as the stand-in's data lists them. */
    static List<String> titles(String tag, int from) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (String[] article : ArticleSite.articles(tag)) {
            titles.add(article[1]);
        }
        // Mirrors ArticleSite.page's window. For a tag with 20 articles and from 12 this gives
        // indices 12 to 19, so 8 titles. from must not exceed the list size, or subList throws.
        return titles.subList(from, Math.min(from + 12, titles.size()));
    }

    /** A port that nothing listens on. */
    static int closedPort() throws IOException {
        // Binding port 0 takes a free port, and closing the socket releases it. Right afterwards,
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String lastPageRequest() {
        // pageRequests keeps growing across launches and tests, so only its last entry says what
        // the latest load asked for. It throws if no page was requested yet.
        return ArticleSite.pageRequests.get(ArticleSite.pageRequests.size() - 1);
    }

    static boolean shows(View view, int drawable) {
        // Two Drawable objects are never the same instance, so the background is matched to the
        // resource by comparing constant states.
        return view.getBackground().getConstantState().equals(view.getContext().getDrawable(drawable).getConstantState());
    }

    /** Taps the fifth cell, as a user opens an article, and starts the screen it asks for. */
    static secondclass openFifthArticle(FlydoushoulianActivity activity) {
        activity.gridzt.performItemClick(activity.gridzt.getChildAt(4), 4, 0);
        // The item click only records the Intent. Building secondclass with it runs that screen as
        // the app would.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(secondclass.class, started).setup().get();
    }

    @Test
    public void opensWithTheFirstPageOfTag1771() throws Exception {
        FlydoushoulianActivity activity = launch();
        // Concatenating the four labels checks all of them and their order in one assertion.
        assertEquals("瘦脸美白面膜下一页", "" + activity.btnsl.getText() + activity.btnmb.getText()
                + activity.btnmm.getText() + activity.txtnext.getText());
        assertTrue(activity.txtnext.isShown());
        assertEquals("瘦 脸 方 法", activity.txtname.getText().toString());
        assertTrue(shows(activity.btnsl, R.drawable.next));
        // The first page is requested without a pn query, which ArticleSite reads as offset 0.
        assertEquals(SITE + "/tag/1771", lastPageRequest());
        assertEquals(titles("1771", 0), titles(activity));
        List<String[]> articles = ArticleSite.articles("1771");
        for (int i = 0; i < 12; i++) {
            View cell = activity.gridzt.getChildAt(i);
            BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.imgzt)).getDrawable();
            // ArticleSite paints each thumbnail in one colour derived from the article path. A
            // matching pixel therefore ties each cell to its own article's image, not just to any
            // image.
            assertEquals(ArticleSite.color(articles.get(i)[2]), thumbnail.getBitmap().getPixel(1, 1));
            assertTrue(cell.findViewById(R.id.imgfx).isShown());
        }
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertNull(ShadowToast.getLatestToast());

        // A thumbnail that can't be fetched leaves its cell without a picture.
        ArticleSite.thumbnailPort = closedPort();
        try {
            activity = launch();
        } finally {
            ArticleSite.thumbnailPort = 0;
        }
        assertEquals(titles("1771", 0), titles(activity));
        assertNull(((BitmapDrawable) ((ImageView) activity.gridzt.getChildAt(0).findViewById(R.id.imgzt)).getDrawable()).getBitmap());
    }

    @Test
    public void tagButtonsSwitchTheTagAndStartPagingOver() throws Exception {
        // Moving to page 2 first shows that each tag button restarts paging rather than keeping
        // the offset.
        FlydoushoulianActivity activity = click(launch(), null);
        // Tag ids and headings in the same order as buttons. The loop ends back on 1771, the tag
        // the app starts with.
        String[][] tags = {{"1249", "美 白 方 法"}, {"1189", "面 膜 用 法"}, {"1771", "瘦 脸 方 法"}};
        View[] buttons = {activity.btnmb, activity.btnmm, activity.btnsl};
        for (int i = 0; i < 3; i++) {
            click(activity, buttons[i]);
            assertEquals(SITE + "/tag/" + tags[i][0], lastPageRequest());
            assertEquals(tags[i][1], activity.txtname.getText().toString());
            assertEquals(titles(tags[i][0], 0), titles(activity));
            for (View button : buttons) {
                // Exactly the clicked button shows next, and every other button shows bg5.
                assertEquals(button == buttons[i], shows(button, R.drawable.next));
                assertEquals(button != buttons[i], shows(button, R.drawable.bg5));
            }
            click(activity, null);
            // After a tag switch, 下一页 asks for pn=12, so the offset was reset to 0 and then
            // advanced by 12.
            assertEquals(SITE + "/tag/" + tags[i][0] + "?pn=12", lastPageRequest());
        }

        // A tap while a finished load waits to be shown, then one held by a proxy that never
        // answers: the grid drops its cells at once, and the replaced load adds nothing.
        activity.btnmm.performClick();
        // The btnmm load has finished and posted its result, but the looper is not idled, so that
        // result is still waiting to be shown.
        activity.thread.join();
        // This socket is bound but never accepts or answers, so the btnmb load through it hangs
        // until the socket closes.
        try (ServerSocket held = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
            activity.btnmb.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Idling runs both the pending btnmm result and the btnmb tap. The grid must end
            // empty, showing that the replaced load added nothing.
            assertEquals(0, activity.gridzt.getChildCount());
        }
        // Closing the held socket ends the hanging request, which lets the join inside loaded
        // return.
        loaded(activity);
    }

    @Test
    public void nextPageShowsOnlyTheFollowingTwelveArticles() throws Exception {
        FlydoushoulianActivity activity = click(launch(), null);
        assertEquals(SITE + "/tag/1771?pn=12", lastPageRequest());
        assertEquals(titles("1771", 12), titles(activity));
        click(activity, null);
        assertEquals(SITE + "/tag/1771?pn=24", lastPageRequest());
        // The data has no 1771 articles from offset 24 on, so the third page binds no cells.
        assertEquals(0, activity.gridzt.getChildCount());
    }

    @Test
    public void aCellOpensItsArticleInTheWebView() throws Exception {
        String[] fifth = ArticleSite.articles("1771").get(4);
        secondclass article = openFifthArticle(launch());
        assertEquals(fifth[1], article.txtfat.getText().toString());
        // The article screen loads SITE plus the path that the page's link gave for that cell.
        assertEquals(SITE + fifth[2], shadowOf(article.webfat).getLastLoadedUrl());
        assertTrue(article.webfat.getSettings().getJavaScriptEnabled());
        String link = SITE + "/article/other.html";
        // Returning true means the WebView client handles the link itself by loading it in the
        // same view, which the next assertion checks.
        assertTrue(shadowOf(article.webfat).getWebViewClient().shouldOverrideUrlLoading(article.webfat, link));
        assertEquals(link, shadowOf(article.webfat).getLastLoadedUrl());
    }

    /** Shares from the cell's share control and returns the text of the intent that the chooser offers. */
    static String share(FlydoushoulianActivity activity, View cell) {
        cell.findViewById(R.id.imgfx).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser's action and title, 分享, are checked together as one string.
        assertEquals(Intent.ACTION_CHOOSER + "分享", chooser.getAction() + chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + "text/plain", send.getAction() + send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theShareControlSharesItsCellsTitleAndLink() throws Exception {
        String[] fifth = ArticleSite.articles("1771").get(4);
        FlydoushoulianActivity activity = launch();
        String text = share(activity, activity.gridzt.getChildAt(4));
        assertTrue(text, text.contains("名称：" + fifth[1] + "  地址：" + SITE + fifth[2]));
    }

    @Test
    public void aRecycledCellSharesTheEntryItNowShows() throws Exception {
        FlydoushoulianActivity activity = launch();
        // Passing the first cell as the recycled view rebinds it for position 4. Its share control
        // must then use entry 4, not the entry the cell was first built for.
        View cell = activity.gridzt.getAdapter().getView(4, activity.gridzt.getChildAt(0), activity.gridzt);
        String text = share(activity, cell);
        assertTrue(text, text.contains(SITE + ArticleSite.articles("1771").get(4)[2]));
    }

    /** Opens the options menu and picks 帮助, 关于 and 返回 in turn. */
    static void useMenu(Activity activity, String help) {
        activity.getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL, null);
        // Idling lets the panel build the options menu before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("帮助关于返回", "" + menu.getItem(0).getTitle() + menu.getItem(1).getTitle() + menu.getItem(2).getTitle());
        // The menu items are addressed by ids 0, 1 and 2 in the order 帮助, 关于, 返回.
        menu.performIdentifierAction(0, 0);
        assertEquals(help, ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(1, 0);
        assertEquals("该应用在完善中，希望大家提出宝贵建议！QQ：10000001", ShadowToast.getTextOfLatestToast());
        // Checked before 返回 so that finishing is shown to come from that item alone.
        assertFalse(activity.isFinishing());
        menu.performIdentifierAction(2, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listMenuShowsHelpAndAboutAndCloses() throws Exception {
        useMenu(launch(), "点击图片，查看对应页面,点击分享，可以把喜欢的内容用微博或短信等方式分享给好友！");
    }

    @Test
    public void articleMenuShowsHelpAndAboutAndGoesBack() throws Exception {
        useMenu(openFifthArticle(launch()), "该页面为旅游攻略操作页面！");
    }

    /** Presses and releases Back and returns the exit dialog that it shows. */
    static AlertDialog pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up events are sent, because the dialog may be raised on either
        // one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        FlydoushoulianActivity activity = launch();
        AlertDialog exit = pressBack(activity);
        assertTrue(exit.isShowing());
        assertEquals("是否退出", shadowOf(exit).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The negative button only closes the dialog: the activity keeps running and the process
        // is not killed.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // A second Back raises a new dialog. Its positive button kills the process rather than
        // just finishing the activity.
        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void noNetworkWarnsAndStillLoads() throws Exception {
        // With no active network the app warns with a toast. Loading still succeeds because
        // requests go to the local server through the proxy, whatever ConnectivityManager reports.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FlydoushoulianActivity activity = launch();
        assertEquals("网络未打开，如果进行下面操作程序将会自动终止！", ShadowToast.getTextOfLatestToast());
        assertEquals(titles("1771", 0), titles(activity));

        // A page that can't be fetched leaves the grid empty, closes the dialog and says so.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        click(activity, null);
        assertEquals(0, activity.gridzt.getChildCount());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("加载失败，请检查网络！", ShadowToast.getTextOfLatestToast());
    }
}
