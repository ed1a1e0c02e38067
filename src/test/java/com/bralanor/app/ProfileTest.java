/*
 * Drives MainActivity under Robolectric, with GlobalTools calls going to the server, and opens the
 * profile tab and the account screens it leads to. tab() can save a real login before launch,
 * waits for the news list, then picks the profile entry from the side menu. open() clicks a view,
 * checks which activity was started and builds that activity from the same intent. The tests cover
 * the logged-out prompts, login, logout, registration, the user's lists and sharing.
 */
package com.bralanor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralanor.app.fragment.bean.ArticleListDao;
import com.bralanor.app.fragment.ui.*;
import com.bralanor.app.tools.GlobalTools;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The profile tab (我的) opened from the launcher's menu, and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Screens {
	ActivityController<MainActivity> c;
	MainActivity m;

	void tab(boolean login) throws Exception {
		if (login) {
			// Saving the account before the activity is built lets MainActivity start logged in;
			// the login call throws if the server rejects the credentials.
			HandApplication.getInstance().mSpUtil.setAccount(new GlobalTools(HandApplication.getInstance()).login("test", "123456"));
		}
		c = Robolectric.buildActivity(MainActivity.class).setup();
		m = c.get();
		// Waits until the news list has more than two rows, so the main screen has loaded before
		// the menu is touched.
		waitFor(() -> m.findViewById(R.id.mViewPager) != null && ((ListView) m.findViewById(R.id.mViewPager)).getCount() > 2);
		ListView menu = (ListView) m.findViewById(R.id.left_menu).findViewById(android.R.id.list);
		// The profile entry is the second-to-last menu row.
		clickRow(menu, menu.getCount() - 2);
		waitFor(() -> m.findViewById(R.id.ll_login) != null);
	}

	<T extends Activity> T open(int id, Class<T> cls) {
		m.findViewById(id).performClick();
		Intent i = next(m);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Building the activity from the captured intent passes that intent's extras to it.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	void submit(Activity a, String name, String password) {
		((EditText) a.findViewById(R.id.edt_name)).setText(name);
		((EditText) a.findViewById(R.id.edt_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
	}

	ListView list(Activity a) throws Exception {
		ListView l = (ListView) a.findViewById(R.id.list_view);
		// Returns only after an adapter is set, so callers can read rows right away.
		waitFor(() -> l.getAdapter() != null);
		return l;
	}

	/** Logged out: the login entry shows and 我的收藏, 我的评论, 我的爆料 open the login screen. */
	@Test
	public void loggedOutAsksForLogin() throws Exception {
		tab(false);
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_login).getVisibility());
		for (int id : new int[] { R.id.rl_collect, R.id.rl_comment, R.id.rl_baoliao }) {
			m.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
		}
	}

	/** A wrong password shows the server's message and stays; the right one closes and the tab shows the user. */
	@Test
	public void loginShowsUserOnTab() throws Exception {
		tab(false);
		LoginActivity l = open(R.id.ll_login, LoginActivity.class);
		// 654321 differs from the 123456 that tab(true) uses, so the server rejects it.
		submit(l, "test", "654321");
		waitForToast("用户名或密码错误");
		assertFalse(l.isFinishing());
		submit(l, "test", "123456");
		waitFor(l::isFinishing);
		// The assertions below rely on this pause and resume to pick up the new account.
		c.pause().resume();
		assertEquals(View.GONE, m.findViewById(R.id.ll_login).getVisibility());
		assertEquals("小南", text(m.findViewById(R.id.content), R.id.nickname));
		ImageView face = (ImageView) m.findViewById(R.id.iv_login);
		// Passes once the avatar is no longer the default person drawable, meaning the user's
		// picture was set.
		waitFor(() -> shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.right_menu_person);
	}

	/** Logged in: the user's collects, comments and tip-offs are listed. */
	@Test
	public void loggedInLists() throws Exception {
		GlobalTools g = new GlobalTools(HandApplication.getInstance());
		// The server data is created before launch. The lists checked below belong to the account
		// that tab(true) logs in, so they only show these items if o1001 is that account's openid.
		g.collect("COLLECT", "yw7", "images", "o1001");
		// nanoTime makes the text unique, so row 0 can only match if the newest comment is listed
		// first.
		String text = "评论" + System.nanoTime();
		g.ToComment("yw6", text, "o1001");
		tab(true);
		ListView l = list(open(R.id.rl_collect, MyFavouriteActivity.class));
		assertEquals("yw7", ((ArticleListDao) l.getItemAtPosition(0)).getKey());
		l = list(open(R.id.rl_comment, MyCommentActivity.class));
		// Comment rows are maps, and text1 holds the comment text.
		assertEquals(text, ((Map<?, ?>) l.getItemAtPosition(0)).get("text1"));
		l = list(open(R.id.rl_baoliao, MybaoliaoActivity.class));
		assertEquals(2, l.getCount());
		assertEquals("bl2", ((ArticleListDao) l.getItemAtPosition(1)).getKey());
	}

	/** 分享 opens the share chooser with the app's text and link. */
	@Test
	public void shareOpensChooser() throws Exception {
		tab(false);
		m.findViewById(R.id.rl_share).performClick();
		Intent i = next(m);
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent s = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		String t = s.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(t.startsWith("身边很多的朋友都在用济小南App"));
		// ShareUtils puts the link on its own last line, which is why the expected text starts
		// with a newline.
		assertTrue(t.endsWith("\nhttp://app.download-share.example/jxn.php"));
	}

	/** The person page shows the user and logs out; the tab shows the login entry and its header opens nothing. */
	@Test
	public void personPageLogsOut() throws Exception {
		tab(true);
		PersonActivity p = open(R.id.ll_person, PersonActivity.class);
		assertEquals("小南", text(p.findViewById(android.R.id.content), R.id.txt_name));
		p.findViewById(R.id.btn_logout).performClick();
		assertTrue(p.isFinishing());
		c.pause().resume();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.nickname).getVisibility());
		m.findViewById(R.id.ll_person).performClick();
		// With nobody logged in, the header starts no activity.
		assertNull(next(m));
	}

	/** Register makes a new account that is logged in and can log in again. */
	@Test
	public void registerLogsIn() throws Exception {
		tab(false);
		RegisterActivity r = open(R.id.txt_register, RegisterActivity.class);
		// A fresh name on each run keeps registration from hitting an existing account.
		String name = "u" + System.nanoTime();
		submit(r, name, "pw");
		waitFor(r::isFinishing);
		c.pause().resume();
		assertEquals(name, text(m.findViewById(R.id.content), R.id.nickname));
		// Registering set HandApplication.user; a new login with the same credentials must return
		// that same openid.
		assertEquals(HandApplication.user.getOpenid(), new GlobalTools(m).login(name, "pw").getOpenid());
	}
}
