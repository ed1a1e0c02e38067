/*
 * Launches MainActivity and waits for the news list to load. It then prints the title bar text,
 * the side menu's entries, the slideshow title and each news title, so the first screen can be
 * read from the output.
 */
package com.bralanor.app;

import android.widget.ListView;

import com.bralanor.app.fragment.bean.ArticleListDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the server stand-in and the launcher, printing what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher extends Screens {

	@Test
	public void start() throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView news = (ListView) main.findViewById(R.id.mViewPager);
		waitFor(() -> news != null && news.getAdapter() != null && news.getAdapter().getCount() > 2);
		System.out.println("标题栏: " + text(main.getWindow().getDecorView(), R.id.title));
		ListView menu = (ListView) main.findViewById(R.id.left_menu).findViewById(android.R.id.list);
		StringBuilder entries = new StringBuilder();
		// Starting at the header count skips the menu's header rows.
		for (int i = menu.getHeaderViewsCount(); i < menu.getCount(); i++) {
			entries.append(menu.getItemAtPosition(i)).append(' ');
		}
		System.out.println("菜单: " + entries);
		System.out.println("头条: " + text(main.getWindow().getDecorView(), R.id.tvSlideTitle));
		for (int i = 0; i < news.getCount(); i++) {
			// Rows that are not an ArticleListDao, such as header views, are skipped.
			if (news.getItemAtPosition(i) instanceof ArticleListDao) {
				System.out.println("新闻: " + ((ArticleListDao) news.getItemAtPosition(i)).getTitle());
			}
		}
	}
}
