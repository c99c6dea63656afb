/*
 * Feeds hand-written JSON answers to three JsonToObj page parsers and checks the users, hasMore
 * flag and page key of each returned PageList. Together the tests cover an explicit hasMore, a
 * hasMore inferred from items and pageKey, and numbered pages.
 */
package cn.pelderix.meetoftuhao.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.bean.User;

import frame.base.bean.PageList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paging rules of JsonToObj's page parsers. */
@RunWith(RobolectricTestRunner.class)
public class JsonToObjTest {
	@Test
	public void pageTakesItemsHasMoreAndPageKeyFromTheAnswer() throws Exception {
		PageList<User> page = JsonToObj.jsonToNearByPerson(new JSONObject(
				"{\"ret\":0,\"hasMore\":true,\"pageKey\":\"2\",\"list\":[{\"userId\":7,\"name\":\"a\"},{\"userId\":8}]}"));
		assertEquals(2, page.size());
		assertEquals(Long.valueOf(7), page.getItem(0).getUserId());
		assertEquals("a", page.getItem(0).getName());
		assertTrue(page.isHasMore());
		assertEquals("2", page.resolvePageKey());
	}

	@Test
	public void withoutHasMoreThereIsMoreOnlyWithItemsAndAPageKey() throws Exception {
		// A pageKey together with at least one item is enough to mean more pages.
		assertTrue(JsonToObj.jsonSearch(new JSONObject("{\"ret\":0,\"pageKey\":\"9\",\"list\":[{\"userId\":1}]}")).isHasMore());
		PageList<User> last = JsonToObj.jsonSearch(new JSONObject("{\"ret\":0,\"list\":[{\"userId\":1}]}"));
		// With items but no pageKey, paging ends and pageKey stays null.
		assertFalse(last.isHasMore());
		assertNull(last.pageKey);
		// An empty list ends paging even when a pageKey is given.
		assertFalse(JsonToObj.jsonSearch(new JSONObject("{\"ret\":0,\"pageKey\":\"3\",\"list\":[]}")).isHasMore());
	}

	@Test
	public void numberedPagesGiveTheirNextPageAsPageKey() throws Exception {
		PageList<User> page = JsonToObj.jsonToPersonList(new JSONObject(
				"{\"ret\":0,\"page\":1,\"nextPage\":2,\"hasNext\":false,\"list\":[{\"userId\":1}]}"));
		// nextPage 2 becomes the page key, yet hasNext false still ends paging.
		assertEquals("2", page.pageKey);
		assertFalse(page.isHasMore());
	}
}
