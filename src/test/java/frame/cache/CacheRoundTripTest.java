/*
 * Checks the app's two stores: SpHelper preferences, with defaults and removal, and DataCache,
 * whose put reaches memory and disk on a writer thread. It also checks that FileUtils gives no
 * path for a downloads document whose id has no type prefix.
 */
package frame.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import frame.base.FrameApplication;
import frame.base.bean.PageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class CacheRoundTripTest {

	@Test
	public void spHelperKeepsValuesAndDefaults() {
		SpHelper.putString("name", "ann");
		SpHelper.putInt("age", 30);
		SpHelper.putLong("t", 5L);
		SpHelper.putBoolean("flag", true);
		assertEquals("ann", SpHelper.getString("name"));
		assertEquals(30, SpHelper.getInt("age"));
		assertEquals(5L, SpHelper.getLong("t"));
		assertTrue(SpHelper.getBoolean(FrameApplication.getInstance(), "flag"));
		// A missing int falls back to the given default, and a missing string to null.
		assertEquals(7, SpHelper.getInt("missing", 7));
		assertNull(SpHelper.getString("missing"));
		SpHelper.remove("name");
		assertFalse(SpHelper.contains("name"));
	}

	@Test
	public void dataCacheReadsBackFromDiskAfterMemoryIsLost() throws Exception {
		PageList<String> list = new PageList<String>();
		list.getItems().add("a");
		list.setPageKey(2);
		list.setHasMore(true);
		DataCache.put("list", list);
		// Polls up to 750 times at 20 ms for the disk copy, since the write is not finished when
		// put returns.
		for (int i = 0; i < 750 && DataCache.diskCache.getObject("list") == null; i++) {
			Thread.sleep(20);
		}
		// Clearing memory forces the get to read the disk copy, so the asserts show the list was
		// saved and restored.
		DataCache.memoryCache.clear();
		PageList<String> back = new DataCache<PageList<String>>().get("list");
		assertEquals("a", back.getItem(0));
		// The page key was set as the int 2 but reads back as the string "2".
		assertEquals("2", back.pageKey);
		assertTrue(back.isHasMore());
		DataCache.remove("list");
		// After remove, a fresh cache finds nothing in either store and gives null.
		assertNull(new DataCache<Object>().get("list"));
	}

	@Test
	public void aDocumentWhoseIdHasNoTypeGivesNoPathInsteadOfFailing() {
		android.content.Context c = FrameApplication.getInstance();
		android.content.pm.ResolveInfo downloads = new android.content.pm.ResolveInfo();
		downloads.providerInfo = new android.content.pm.ProviderInfo();
		downloads.providerInfo.authority = "com.android.providers.downloads.documents";
		// Registering a provider for the documents interface under this authority lets the built
		// URI be recognised as a document of it.
		org.robolectric.Shadows.shadowOf(c.getPackageManager()).addResolveInfoForIntent(
				new android.content.Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), downloads);
		// The id 123 has no type prefix, and the result is null rather than an exception.
		assertNull(FileUtils.getPathFromUri(c, android.provider.DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "123")));
	}
}
