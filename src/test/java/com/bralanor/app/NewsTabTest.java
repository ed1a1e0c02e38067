/*
 * Robolectric tests drive the main screen's news list: the module menu, channel tabs and channel
 * grid, pull-to-refresh, loading more at the end, and opening an article. One MainActivity per
 * test is created by the first news() call and reused, and news() waits for more than two entries,
 * since two remain once rows are dropped. To make requests hang or fail, tests point the app
 * config at a silent local socket or switch the network off, then restore it before checking that
 * late replies are dropped.
 */
package com.bralanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralanor.app.fragment.bean.AppConfigDao;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.fragment.ui.NewsArticleActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest extends Screens {
	/**
	 * Null until the first news() call in a test; later calls reuse it.
	 */
	private MainActivity main;

	private ListView news() throws Exception {
		if (main == null) {
			main = Robolectric.setupActivity(MainActivity.class);
		}
		// Two entries remain when no rows are loaded, so more than two means data arrived.
		waitFor(() -> ((ListView) main.findViewById(R.id.mViewPager)).getCount() > 2);
		return (ListView) main.findViewById(R.id.mViewPager);
	}

	/**
	 * Starting at the header count skips the slideshow header; keys are space-joined, and an empty
	 * list gives an empty string.
	 */
	private static String keys(ListView l) {
		String s = "";
		for (int i = l.getHeaderViewsCount(); i < l.getCount(); i++) {
			s += ((ArticleListDao) l.getItemAtPosition(i)).getKey() + " ";
		}
		return s.trim();
	}

	/**
	 * Down at y 10, move to y 200, then up: a 190-pixel downward drag from the top of the list,
	 * the gesture that starts a refresh.
	 */
	private static void pull(ListView l) {
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	/** The menu button opens and closes the menu; a picked module shows its first page under its title. */
	@Test
	public void menuSwitchesModules() throws Exception {
		news();
		View left = main.findViewById(R.id.left_btn);
		left.performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		left.performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) main.findViewById(R.id.left_menu).findViewById(android.R.id.list);
		int h = menu.getHeaderViewsCount();
		left.performClick();
		clickRow(menu, h + 1);
		// Row h+1 is the second module, which holds one article, xc2.
		assertEquals("xc2", keys(news()));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals("微直播", text(main.getWindow().getDecorView(), R.id.title));
		// This module hides the channel bar; the first module shows it with five tabs.
		assertEquals(View.GONE, main.findViewById(R.id.rl_column).getVisibility());
		assertEquals("视频：防汛演练现场", text(main.findViewById(R.id.mViewPager), R.id.tvSlideTitle));
		clickRow(menu, h);
		assertEquals("yw1", keys(news()).substring(0, 3));
		assertEquals("济小南", text(main.getWindow().getDecorView(), R.id.title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_column).getVisibility());
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildCount());
		clickRow(menu, h + 2);
		// The third module has no items, yet its title still replaces the old one.
		waitForToast("该模块下暂无信息!");
		assertEquals("服务", text(main.getWindow().getDecorView(), R.id.title));
	}

	/** A module picked while the list still loads: the old list's late failure is dropped. */
	@Test
	public void moduleLeftWhileLoading() throws Exception {
		ListView news = news();
		AppConfigDao config = HandApplication.appConfigDao;
		// Port 0 takes any free port; the socket accepts but never answers, so the refresh request
		// hangs.
		ServerSocket slow = new ServerSocket(0);
		// Makes accept give up after 5 s instead of blocking the test forever.
		slow.setSoTimeout(5000);
		HandApplication.appConfigDao = new Gson().fromJson("{api_root:'http://localhost:" + slow.getLocalPort() + "'}", AppConfigDao.class);
		pull(news);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns once the list's request has connected, so the module switch below happens
		// mid-request.
		Socket fetch = slow.accept();
		// The real config is restored before switching so the new module loads normally.
		HandApplication.appConfigDao = config;
		ListView menu = (ListView) main.findViewById(R.id.left_menu).findViewById(android.R.id.list);
		main.findViewById(R.id.left_btn).performClick();
		clickRow(menu, menu.getHeaderViewsCount() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Toasts are cleared just before closing both sockets makes the hung request fail; none
		// may appear.
		ShadowToast.reset();
		slow.close();
		fetch.close();
		Thread.sleep(300);
		assertEquals("xc2", keys(news()));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/**
	 * A tapped tab, or a channel picked in the grid, is selected, drops the old rows and loads its first page; the old
	 * slideshow can still be swiped meanwhile, and a tab left while loading does not fill the next one.
	 */
	@Test
	public void channelsLoadTheirFirstPage() throws Exception {
		final ListView news = news();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		tabs.getChildAt(1).performClick();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// Right after the tap the old rows are gone, leaving two entries.
		assertEquals(2, news.getCount());
		((ViewPager) news.findViewById(R.id.image_slide_page)).setCurrentItem(1);
		waitFor(() -> keys(news).equals("sz1 sz2 sz3"));
		assertEquals(1, news.getHeaderViewsCount());
		main.findViewById(R.id.ll_more_columns).performClick();
		PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.gvType);
		assertEquals(5, grid.getCount());
		// Position 2 is the third channel, so tab 2 becomes selected and the popup closes.
		grid.performItemClick(null, 2, 2);
		assertFalse(pop.isShowing());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
		waitFor(() -> keys(news).equals("sh2 sh3"));
		assertEquals("暖心司机归还失物", text(news, R.id.tvSlideTitle));
		// Tab 1 is left for tab 3 while its request is out; after tab 3 fills, a wait and an idle
		// give tab 1's late reply time to land, and the rows must still be tab 3's.
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.getChildAt(3).performClick();
		waitFor(() -> keys(news).equals("ty2 ty3"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ty2 ty3", keys(news));
	}

	/** The launcher shows the first module under its title. Page 1: pinned orders, then the rows; four pictured items in the slideshow with dots and caption. */
	@Test
	public void firstPageHasSlideshow() throws Exception {
		ListView news = news();
		assertEquals("济小南", text(main.getWindow().getDecorView(), R.id.title));
		// Pinned orders yw1 and yw2 come before the ordinary rows.
		assertEquals("yw1 yw2 yw7 yw8 yw9 yw10 yw11 yw12 yw13 yw14", keys(news));
		ViewPager pager = (ViewPager) news.findViewById(R.id.image_slide_page);
		assertEquals(4, pager.getAdapter().getCount());
		// One dot per slide, four in all.
		assertEquals(4, ((ViewGroup) news.findViewById(R.id.iv_screen_tag)).getChildCount());
		assertEquals("图集：南城春日花海", text(news, R.id.tvSlideTitle));
		pager.setCurrentItem(1);
		assertEquals("视频：滨江夜景灯光秀", text(news, R.id.tvSlideTitle));
	}

	/** Pulling down drops the old rows and reloads page 1; the end loads page 2 below it, then says no more. Offline either says so and can be retried. */
	@Test
	public void pullAndLoadMore() throws Exception {
		final ListView news = news();
		// Kept to show the refresh builds new row objects instead of reusing old ones.
		Object first = news.getItemAtPosition(2);
		pull(news);
		// Pulling empties the list to two entries at once, before page 1 returns.
		assertEquals(2, news.getCount());
		waitFor(() -> news.getCount() > 2);
		assertNotSame(first, news.getItemAtPosition(2));
		String page1 = keys(news);
		assertEquals("yw1 yw2 yw7 yw8 yw9 yw10 yw11 yw12 yw13 yw14", page1);
		NetworkInfo on = network(null);
		pull(news);
		waitForToast("网络异常,获取数据失败!");
		network(on);
		pull(news);
		waitFor(() -> keys(news).equals(page1));
		ShadowToast.reset();
		network(null);
		// Selecting the last entry reaches the end of the list; idling the main looper for 100 ms
		// runs the posted work that asks for the next page.
		news.setSelection(news.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitForToast("网络异常,获取数据失败!");
		network(on);
		news.setSelection(news.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Page 2 appends eight more keys below page 1.
		waitFor(() -> keys(news).equals(page1 + " yw15 yw16 yw17 yw18 yw19 yw20 yw21 yw22"));
		news.setSelection(news.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A third request at the end finds nothing left.
		waitForToast("已经加载完了,没有了哦!");
	}

	/** A tapped row turns grey and opens NewsArticleActivity, which shows that article. */
	@Test
	public void rowOpensArticle() throws Exception {
		ListView news = news();
		// Position 6 is yw9, the fifth key, so two entries come before the rows on this page.
		clickRow(news, 6);
		// Binding row 6 again with no recycled view shows the grey comes from adapter state, not
		// only from the tapped view.
		TextView title = (TextView) news.getAdapter().getView(6, null, news).findViewById(R.id.item_title);
		assertEquals(Color.GRAY, title.getCurrentTextColor());
		Intent i = next(main);
		assertEquals(NewsArticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("yw9", i.getStringExtra("key"));
		assertEquals("/article/content", i.getStringExtra("content_api"));
		// The started intent builds the article screen directly; it waits until the title shows
		// the article's text.
		final NewsArticleActivity a = Robolectric.buildActivity(NewsArticleActivity.class, i).setup().get();
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.txt_title).equals("南城发布夏季防汛通知"));
		assertTrue(text(a.getWindow().getDecorView(), R.id.txt_from).contains("南城日报"));
	}
}
