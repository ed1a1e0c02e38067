/*
 * Robolectric tests build the gallery, video, full-screen video and comment activities from
 * intents carrying a key and a content API path, then check the views they fill from server
 * replies. Helpers open a gallery and wait for its page counter, read the collect icon's source
 * resource, and search every window, so views in popups such as the video controls can be found
 * too. The default zone is set before each test and reset after it. Thread-checking tests snapshot
 * live threads before building an activity and compare after destroying it.
 */
package com.bralanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralanor.app.fragment.ui.CommentActivity;
import com.bralanor.app.fragment.ui.ImageInfoActivity;
import com.bralanor.app.fragment.ui.LoginActivity;
import com.bralanor.app.fragment.ui.VideoFullPlayActivity;
import com.bralanor.app.fragment.ui.VideoPlayActivity;
import com.bralanor.app.tools.GlobalTools;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The detail screens (gallery, video, full-screen video, comments) started by their callers' intents. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends Screens {

	/** Video times are shown in a zone half an hour off the hour. */
	@Before
	public void halfHourZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
	}

	@After
	public void defaultZone() {
		// Passing null makes TimeZone return to the zone the JVM started with, so later tests do
		// not inherit the half-hour zone.
		TimeZone.setDefault(null);
	}

	/**
	 * Each call builds and sets up a fresh gallery for key yw3 and waits until the page counter
	 * reads 1, taken here as the sign that content arrived; collect() reopens through it to read
	 * the state back from the server instead of the old activity's icon.
	 */
	static ImageInfoActivity open() throws Exception {
		final ImageInfoActivity a = Robolectric.buildActivity(ImageInfoActivity.class,
				new Intent().putExtra("key", "yw3").putExtra("content_api", "/images/content")).setup().get();
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.text_cur_page).equals("1"));
		return a;
	}

	/**
	 * Uses Robolectric's drawable shadow to get the resource id the collect image was created
	 * from, so it can be compared with R.drawable constants.
	 */
	static int icon(ImageInfoActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Searches every root view WindowManagerGlobal holds, popups included, and returns the first
	 * match; null means no window has that id.
	 */
	static View pop(int id) {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(id) != null) {
				return v.findViewById(id);
			}
		}
		return null;
	}

	/** Job 1: title, page 1 of /3 and the first caption; paging moves page and caption. */
	@Test
	public void gallery() throws Exception {
		View v = open().getWindow().getDecorView();
		assertEquals("详情", text(v, R.id.title));
		assertEquals("图集：南城春日花海", text(v, R.id.text_come_from));
		// The total text carries its leading slash, so three pictures read /3.
		assertEquals("/3", text(v, R.id.text_total_page));
		assertEquals("图集：南城春日花海（图1）", text(v, R.id.image_title));
		((ViewPager) v.findViewById(R.id.pager)).setCurrentItem(2);
		// Item 2 counts from zero, so it is the third picture and both counter and caption show 3.
		assertEquals("3", text(v, R.id.text_cur_page));
		assertEquals("图集：南城春日花海（图3）", text(v, R.id.image_title));
	}

	/** Job 2: logged out collect opens login; logged in it toggles, and the server keeps it. */
	@Test
	public void collect() throws Exception {
		ImageInfoActivity a = open();
		a.findViewById(R.id.linear_collect).performClick();
		// With no user set, the click starts the login screen instead of toggling.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		// The nanoTime suffix gives a new account name each run so registration cannot collide
		// with earlier users; the result is assigned straight to HandApplication.user, which the
		// next click reads.
		HandApplication.user = new GlobalTools(a).register("c" + System.nanoTime(), "123456");
		assertEquals(R.drawable.img_collect, icon(a));
		a.findViewById(R.id.linear_collect).performClick();
		// The icon flips at once, before the success toast that is awaited after it.
		assertEquals(R.drawable.ic_collected, icon(a));
		waitForToast("收藏成功");
		// A new gallery shows the collected icon only if the server kept the state.
		assertEquals(R.drawable.ic_collected, icon(open()));
		a.findViewById(R.id.linear_collect).performClick();
		assertEquals(R.drawable.img_collect, icon(a));
		waitForToast("已取消收藏");
		assertEquals(R.drawable.img_collect, icon(open()));
	}

	/** Job 3: share sends the current picture's address with the title. */
	@Test
	public void share() throws Exception {
		ImageInfoActivity a = open();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		a.findViewById(R.id.linear_share).performClick();
		// Sharing starts a chooser whose wrapped intent sits in EXTRA_INTENT; its text is the
		// title, a newline and the address of item 1, the second file yw3-2.
		Intent s = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("图集：南城春日花海\n" + Const.SERVER_URL + "/pic/yw3-2.png", s.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Jobs 2-4: a gallery that did not load ignores collect and the comment list; one without pictures shares nothing. */
	@Test
	public void galleryNotLoaded() throws Exception {
		// Logging in first means a collect click cannot open login, so any started activity would
		// show up in next().
		HandApplication.user = new GlobalTools(RuntimeEnvironment.getApplication()).login("test", "123456");
		// The value returned here is kept so network(on) can put connectivity back afterwards.
		NetworkInfo on = network(null);
		ImageInfoActivity a = Robolectric.buildActivity(ImageInfoActivity.class,
				new Intent().putExtra("key", "yw3").putExtra("content_api", "/images/content")).setup().get();
		assertTrue(ShadowToast.showedToast("你的网络不给力! [NetUtil==null]"));
		a.findViewById(R.id.linear_collect).performClick();
		a.findViewById(R.id.linear_comments).performClick();
		// Neither click started anything because nothing had loaded.
		assertNull(next(a));
		network(on);
		final ImageInfoActivity b = Robolectric.buildActivity(ImageInfoActivity.class,
				new Intent().putExtra("key", "yw1").putExtra("content_api", "/images/content")).setup().get();
		// Share is tried only after yw1's content is visible, so the null below comes from it
		// having no pictures rather than from loading.
		waitFor(() -> b.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
		b.findViewById(R.id.linear_share).performClick();
		assertNull(next(b));
	}

	/** Job 4: empty comment is refused, a real one is posted and listed first by CommentActivity. */
	@Test
	public void comment() throws Exception {
		ImageInfoActivity a = open();
		HandApplication.user = new GlobalTools(a).register("m" + System.nanoTime(), "123456");
		a.findViewById(R.id.linear_comment).performClick();
		// The comment box is a popup window, reached through the application shadow rather than
		// the activity's views.
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		p.findViewById(R.id.linear_ok).performClick();
		waitForToast("请输入评论内容");
		// A unique text lets the first row match only this post.
		String t = "好看" + System.nanoTime();
		((EditText) p.findViewById(R.id.edt_input)).setText(t);
		p.findViewById(R.id.linear_ok).performClick();
		waitForToast("评论成功");
		a.findViewById(R.id.linear_comments).performClick();
		// The intent the comments click produced is used to build CommentActivity directly; rows
		// are maps whose text2 entry holds the comment, newest at index 0.
		final ListView l = (ListView) Robolectric.buildActivity(CommentActivity.class, next(a)).setup().get().findViewById(R.id.list_view);
		waitFor(() -> l.getAdapter() != null);
		assertEquals(t, ((Map<?, ?>) l.getItemAtPosition(0)).get("text2"));
	}

	/**
	 * Job 5: video page shows its texts and plays; pause/resume, time, full screen and comments; after an error it plays
	 * again with one polling thread beside its timer, and its threads end with it.
	 */
	@Test
	public void video() throws Exception {
		// Taken before the activity exists so newThreads counts only threads it starts.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// The count is fetched directly so the label in the controls can be checked against it.
		int n = new GlobalTools(RuntimeEnvironment.getApplication()).getComments("yw4", "video").size();
		ActivityController<VideoPlayActivity> ac = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("key", "yw4").putExtra("content_api", "/video/content")).setup();
		VideoPlayActivity a = ac.get();
		final View v = a.getWindow().getDecorView();
		// The title stays empty until the content request returns.
		waitFor(() -> text(v, R.id.txt_title).length() > 0);
		assertEquals("视频：滨江夜景灯光秀", text(v, R.id.txt_title));
		assertEquals("2024-05-16 12:30   南城日报", text(v, R.id.txt_from));
		assertTrue(shadowOf((WebView) v.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data.contains("相关工作正有序推进"));
		VideoView vv = (VideoView) v.findViewById(R.id.videoview);
		assertTrue(vv.isPlaying());
		// A touch on the video shows the control popup, found through pop().
		vv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(n + "跟帖", ((TextView) pop(R.id.txt_comment)).getText().toString());
		Button b = (Button) pop(R.id.btn_pause);
		b.performClick();
		assertEquals("继续", b.getText().toString());
		assertFalse(vv.isPlaying());
		b.performClick();
		assertEquals("暂停", b.getText().toString());
		assertTrue(vv.isPlaying());
		// The shadow gets a 60 s duration and the prepared callback is fired by hand; a seek to
		// 5000 ms then shows as 00:05/01:00.
		shadowOf(vv).setDuration(60000);
		shadowOf(vv).getOnPreparedListener().onPrepared(null);
		vv.seekTo(5000);
		final SeekBar s = (SeekBar) pop(R.id.seekBar);
		waitFor(() -> s.getProgress() == 5000);
		waitFor(() -> ((TextView) pop(R.id.video_time)).getText().toString().equals("00:05/01:00"));
		pop(R.id.btn_quan).performClick();
		Intent f = next(a);
		assertEquals(VideoFullPlayActivity.class.getName(), f.getComponent().getClassName());
		// The full-screen intent carries the current position, 5000, so playback resumes there.
		assertEquals(5000, f.getIntExtra("seekprogress", 0));
		assertEquals("视频：滨江夜景灯光秀", f.getStringExtra("title"));
		pop(R.id.txt_comment).performClick();
		Intent c = next(a);
		assertEquals(CommentActivity.class.getName(), c.getComponent().getClassName());
		assertEquals("yw4", c.getStringExtra("id"));
		// Firing the error listener by hand stands for a server failure; the seek bar falling to 0
		// shows playback restarting.
		shadowOf(vv).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		waitFor(() -> s.getProgress() == 0);
		// After the restart settles exactly two new threads must be alive, the poller and the
		// timer; destroying the activity must end both.
		Thread.sleep(600);
		assertEquals(2, newThreads(before));
		ac.destroy();
		waitFor(() -> newThreads(before) == 0);
	}

	/** Job 5: started without a key it says so and neither that nor its end crashes; left while loading, it leaves no thread behind. */
	@Test
	public void videoWithoutKey() throws Exception {
		// Without a key the activity is set up and destroyed at once, and must show a key-missing
		// toast and not throw.
		Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("title", "t")).setup().destroy();
		assertTrue(ShadowToast.showedToast("网络异常,稍后再试![key==null]"));
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<VideoPlayActivity> ac = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("key", "yw4").putExtra("content_api", "/video/content")).create().start();
		shadowOf(Looper.getMainLooper()).idle();
		ac.get().finish();
		// Lifecycle ends in pause, stop, destroy order, after which no started thread may remain.
		ac.pause().stop().destroy();
		Thread.sleep(300);
		waitFor(() -> newThreads(before) == 0);
	}

	/**
	 * Job 6: full screen plays from the given position, its controls hide six seconds after the last tap that showed
	 * them, it shows the time past an hour, pauses and resumes, and back finishes with its threads.
	 */
	@Test
	public void fullScreen() throws Exception {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<VideoFullPlayActivity> ac = Robolectric.buildActivity(VideoFullPlayActivity.class, new Intent()
				.putExtra("seekprogress", 5000).putExtra("videopath", Const.SERVER_URL + "/video/yw4.mp4").putExtra("title", "视频")).setup();
		VideoFullPlayActivity a = ac.get();
		VideoView vv = (VideoView) a.findViewById(R.id.vv_video);
		// The seekprogress extra is applied before playback, so the position reads 5000.
		assertEquals(5000, vv.getCurrentPosition());
		assertTrue(vv.isPlaying());
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		vv.dispatchTouchEvent(tap);
		assertEquals("视频", ((TextView) pop(R.id.title)).getText().toString());
		// Taps land at 0 s and 2 s; 4.5 s later the controls are 6.5 s past the first tap but only
		// 4.5 s past the last, so still showing proves the hide delay restarts on each tap.
		Thread.sleep(2000);
		vv.dispatchTouchEvent(tap);
		vv.dispatchTouchEvent(tap);
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(pop(R.id.title));
		// 3,725,000 ms is 62 minutes 5 seconds; minutes are not rolled into hours, so the text
		// reads 62:05.
		shadowOf(vv).setDuration(3725000);
		shadowOf(vv).getOnPreparedListener().onPrepared(null);
		waitFor(() -> ((TextView) pop(R.id.video_time)).getText().toString().equals("00:05/62:05"));
		Button b = (Button) pop(R.id.btn_pause);
		b.performClick();
		assertFalse(vv.isPlaying());
		b.performClick();
		assertTrue(vv.isPlaying());
		// The back button must finish the activity; destroy then has to end its threads.
		pop(R.id.left_btn).performClick();
		assertTrue(a.isFinishing());
		ac.destroy();
		waitFor(() -> newThreads(before) == 0);
	}
}
