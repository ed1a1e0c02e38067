/*
 * Robolectric tests for the list screens: search, votes, county news and two adapters. Each test
 * starts an activity, waits for its background page loads and scrolls to the end to trigger the
 * next page. It swaps HandApplication.appConfigDao for one whose api_root points at a port where
 * nothing listens, to simulate failures, and then restores it. Row clicks are checked through the
 * intents they start, and those intents are fed to the next screens.
 */
package com.bralanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.app.fragment.adapter.CountryTrendAdapter;
import com.bralanor.app.fragment.adapter.NewsTabAdapter;
import com.bralanor.app.fragment.bean.AppConfigDao;
import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.fragment.bean.ColumnDao;
import com.bralanor.app.fragment.bean.CountryNewsListDao;
import com.bralanor.app.fragment.ui.CountryDetailActivity;
import com.bralanor.app.fragment.ui.CountryMoreNewsActivity;
import com.bralanor.app.fragment.ui.EventDetailActivity;
import com.bralanor.app.fragment.ui.ImageInfoActivity;
import com.bralanor.app.fragment.ui.LoginActivity;
import com.bralanor.app.fragment.ui.NewsArticleActivity;
import com.bralanor.app.fragment.ui.SearchDetailActivity;
import com.bralanor.app.fragment.ui.VideoPlayActivity;
import com.bralanor.app.fragment.ui.VoteActivity;
import com.bralanor.app.fragment.ui.VoteDetailActivity;
import com.bralanor.app.tools.GlobalTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends Screens {

	/**
	 * Sets the target class on the given intent, so an intent taken from next() or reused by the
	 * caller starts exactly this activity.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * Selecting the last row scrolls the list to its end, which is what makes these screens load
	 * their next page.
	 */
	private static void toEnd(ListView l) {
		l.setSelection(l.getCount() - 1);
	}

	/**
	 * Search pages through the matches, opens each result by its type and toasts a word with no match; with the server
	 * unreachable a later page adds nothing and a refresh empties the list.
	 */
	@Test
	public void search() throws Exception {
		SearchDetailActivity a = start(SearchDetailActivity.class, new Intent().putExtra("searchKey", "南 城"));
		final ListView l = (ListView) a.findViewById(R.id.list_view);
		// The first page of search results gives 13 list entries.
		waitFor(() -> l.getCount() == 13);
		AppConfigDao config = HandApplication.appConfigDao;
		// Port 1 on localhost has no listener, so every request made under this config fails.
		AppConfigDao down = new Gson().fromJson("{api_root:'http://localhost:1'}", AppConfigDao.class);
		HandApplication.appConfigDao = down;
		toEnd(l);
		waitForToast("未搜索到新闻数据,请确认您的输入!");
		// The extra wait and idle make sure no late result arrives; the count must stay at 13.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(13, l.getCount());
		HandApplication.appConfigDao = config;
		toEnd(l);
		// With the config restored, the same end-of-list trigger loads the second page, giving 18
		// entries.
		waitFor(() -> l.getCount() == 18);
		assertEquals("南城出台养老服务新举措", ((ArticleListDao) l.getItemAtPosition(13)).getTitle());
		toEnd(l);
		waitForToast("未搜索到新闻数据,请确认您的输入!");
		assertEquals(18, l.getCount());
		// Hitting the end once more after the results run out must show yet another toast.
		final int shown = ShadowToast.shownToastCount();
		toEnd(l);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		Class<?>[] screens = { NewsArticleActivity.class, ImageInfoActivity.class, VideoPlayActivity.class };
		String[] apis = { "/article/content", "/images/content", "/video/content" };
		// Rows 1, 3 and 5 are an article, a gallery and a video result. Each opens its own screen
		// with the matching content_api.
		int[] rows = { 1, 3, 5 };
		for (int k = 0; k < 3; k++) {
			clickRow(l, rows[k]);
			Intent i = next(a);
			assertEquals(screens[k].getName(), i.getComponent().getClassName());
			assertEquals(((ArticleListDao) l.getItemAtPosition(rows[k])).getKey(), i.getStringExtra("key"));
			assertEquals(apis[k], i.getStringExtra("content_api"));
		}
		HandApplication.appConfigDao = down;
		// A refresh while the server is unreachable clears the old rows, leaving a single entry.
		a.onRefresh();
		waitFor(() -> l.getCount() == 1);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, l.getCount());
		HandApplication.appConfigDao = config;
		a = start(SearchDetailActivity.class, new Intent().putExtra("searchKey", "活动"));
		final ListView e = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> e.getCount() == 3);
		// An event result carries activityId instead of key.
		clickRow(e, 1);
		Intent i = next(a);
		assertEquals("yw5", i.getStringExtra("activityId"));
		final View v = start(EventDetailActivity.class, i).getWindow().getDecorView();
		waitFor(() -> text(v, R.id.txt_title).equals("活动：全民健身徒步报名"));
		// Resetting the toasts ensures the no-match toast checked below comes from the new search.
		ShadowToast.reset();
		start(SearchDetailActivity.class, new Intent().putExtra("searchKey", "无此新闻"));
		waitForToast("未搜索到新闻数据,请确认您的输入!");
	}

	/** The vote list from the menu: two pages kept together, login first, then a vote counted. */
	@Test
	public void vote() throws Exception {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		final ListView menu = (ListView) m.findViewById(R.id.left_menu).findViewById(android.R.id.list);
		waitFor(() -> menu.getCount() > 3);
		// The last menu row opens the vote list.
		clickRow(menu, menu.getCount() - 1);
		VoteActivity a = start(VoteActivity.class, next(m));
		final ListView l = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> l.getCount() == 13);
		toEnd(l);
		// Two pages are kept together: 13 entries grow to 16, running v1 through v15.
		waitFor(() -> l.getCount() == 16);
		assertEquals("v1", ((ArticleListDao) l.getItemAtPosition(1)).getKey());
		assertEquals("v15", ((ArticleListDao) l.getItemAtPosition(15)).getKey());
		// Voting while logged out starts LoginActivity first.
		clickRow(l, 2);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		HandApplication.user = new GlobalTools(a).login("test", "123456");
		clickRow(l, 2);
		Intent i = next(a);
		assertEquals("v2", i.getStringExtra("voteId"));
		assertEquals("最受欢迎小吃投票", i.getStringExtra("title"));
		assertTrue(i.getStringExtra("pic").endsWith("/pic/v2.png"));
		VoteDetailActivity d = start(VoteDetailActivity.class, i);
		final ListView o = (ListView) d.findViewById(R.id.list_view);
		waitFor(() -> o.getAdapter() != null);
		// The option's count is read before voting, so the expected count + 1 holds whatever
		// earlier runs voted.
		final int n = new GlobalTools(d).getVote("v2").getOptions().get(0).getCount();
		clickRow(o, 0);
		waitForToast("投票成功");
		waitFor(() -> o.getItemAtPosition(0).equals("候选1  " + (n + 1) + "票"));
	}

	/** County news for a column page by page, 加载完成 past the end, an item opened, a county with none, no network. */
	@Test
	public void county() throws Exception {
		Intent t = new Intent().putExtra("key", "qs").putExtra("newstype", "zw").putExtra("title", "青山政务");
		CountryMoreNewsActivity a = start(CountryMoreNewsActivity.class, t);
		final ListView l = (ListView) a.findViewById(R.id.town_listview);
		assertEquals("青山政务", text(a.getWindow().getDecorView(), R.id.title));
		waitFor(() -> l.getCount() == 13);
		toEnd(l);
		// The second page adds 2 entries, giving 15; a further end hit only toasts completion.
		waitFor(() -> l.getCount() == 15);
		toEnd(l);
		waitForToast("加载完成");
		assertEquals(15, l.getCount());
		clickRow(l, 14);
		Intent i = next(a);
		assertEquals("qszw14", i.getStringExtra("key"));
		assertEquals("zw", i.getStringExtra("newstype"));
		// The row's time is passed on alongside key and newstype.
		assertEquals("2024-05-15", i.getStringExtra("time"));
		final View v = start(CountryDetailActivity.class, i).getWindow().getDecorView();
		waitFor(() -> text(v, R.id.txt_title).equals("县政府发布便民清单"));
		start(CountryMoreNewsActivity.class, t.putExtra("key", "hx"));
		waitForToast("该模块下无信息");
		network(null);
		start(CountryMoreNewsActivity.class, t);
		waitForToast("网络异常,获取数据失败!");
	}

	/** CountryTrendAdapter rows show titles (blank without); NewsTabAdapter colours only the row at setPosition. */
	@Test
	public void adapters() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		// The second trend has no newstitle, so its row must render an empty string.
		List<CountryNewsListDao.Trend> tr = new Gson().fromJson("[{newstitle:'县区动态'},{}]", new TypeToken<List<CountryNewsListDao.Trend>>() {}.getType());
		CountryTrendAdapter ta = new CountryTrendAdapter(a, tr);
		assertEquals("县区动态", ((TextView) ta.getView(0, null, new ListView(a))).getText().toString());
		assertEquals("", ((TextView) ta.getView(1, null, new ListView(a))).getText().toString());
		List<ColumnDao> c = new Gson().fromJson("[{title:'要闻'},{title:'时政'},{title:'社会'}]", new TypeToken<List<ColumnDao>>() {}.getType());
		final ListView l = new ListView(a);
		NewsTabAdapter na = new NewsTabAdapter(a, c);
		l.setAdapter(na);
		a.setContentView(l);
		// p takes only 0 and 2, checking the first and last rows.
		for (int p = 0; p < 3; p += 2) {
			na.setPosition(p);
			na.notifyDataSetChanged();
			waitFor(() -> l.getChildCount() == 3);
			for (int k = 0; k < 3; k++) {
				assertEquals(c.get(k).getTitle(), ((TextView) l.getChildAt(k)).getText().toString());
				// Only the row at the selected position may have a non-zero background colour.
				assertEquals(k == p, ((ColorDrawable) l.getChildAt(k).getBackground()).getColor() != 0);
			}
		}
	}
}
