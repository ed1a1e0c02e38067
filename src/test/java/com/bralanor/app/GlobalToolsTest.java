package com.bralanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralanor.app.fragment.bean.NewArticleListDao;
import com.bralanor.app.tools.GlobalTools;

import org.junit.Test;

public class GlobalToolsTest extends Screens {
	/**
	 * These calls never read the context, so null is enough.
	 */
	private GlobalTools tools = new GlobalTools(null);

	/** Pinned items come on page 1 only; page 2 goes on where page 1 ended; past the end is empty. */
	@Test
	public void channelPages() throws Exception {
		NewArticleListDao first = tools.getArticleListNew("yw", "/article/list", "1", "12");
		NewArticleListDao second = tools.getArticleListNew("yw", "/article/list", "2", "12");
		// Column yw has 20 normal items at page size 12: 12 on page 1, 8 on page 2, and the 2
		// pinned items on page 1 only.
		assertEquals(2, first.getOrders().size());
		assertEquals(12, first.getNormal().size());
		assertEquals(0, second.getOrders().size());
		assertEquals(8, second.getNormal().size());
		assertNotEquals(first.getNormal().get(0).getKey(), second.getNormal().get(0).getKey());
		assertTrue(tools.getArticleListNew("yw", "/article/list", "3", "12").getNormal().isEmpty());
	}

	/** Search pages through the titles holding the word; a word that matches nothing gives an empty list. */
	@Test
	public void search() throws Exception {
		// The word matches 17 titles, giving 12 on page 1 and 5 on page 2.
		assertEquals(12, tools.Search("南城", 1).size());
		assertEquals(5, tools.Search("南城", 2).size());
		assertTrue(tools.Search("不会有的词", 1).isEmpty());
	}

	/** An unknown key and a wrong password come back as exceptions carrying the server's message. */
	@Test
	public void errorsCarryTheServerMessage() {
		try {
			tools.getNewsById("nokey", "/article/content");
			fail();
		} catch (Exception e) {
			// The message comes from the JSON error body, not the HTTP status.
			assertEquals("新闻不存在", e.getMessage());
		}
		try {
			tools.login("test", "wrong");
			fail();
		} catch (Exception e) {
			assertEquals("用户名或密码错误", e.getMessage());
		}
	}
}
