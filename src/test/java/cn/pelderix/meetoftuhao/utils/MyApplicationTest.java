/*
 * Reruns the application's onCreate after storing a user in DataCache and checks that the
 * instance, phone info and data config are set and that the stored user becomes the current user
 * again.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.module.user.ServerSession;

import frame.cache.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void onCreateRunsTheMainProcessSetupAndRestoresTheStoredUser() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Robolectric has already created this application and run its onCreate, so getInstance
		// must return that same object.
		assertSame(app, MyApplication.getInstance());
		assertNotNull(MyApplication.phoneInfo);
		User user = new User();
		user.setUserId(20001L);
		user.setName("ann");
		UserSaveData saved = new UserSaveData();
		saved.user = user;
		DataCache.put("user", saved);
		// Without this wait, onCreate could read the cache before the stored user is in it.
		ServerSession.waitUntil(() -> DataCache.memoryCache.get("user") == saved); // the put lands on the cache's writer thread
		// Clearing the static user makes the asserts below prove that onCreate restored it from
		// the cache rather than from a leftover value.
		MyApplication.user = null;
		app.onCreate();
		assertEquals(Long.valueOf(20001L), MyApplication.getCurrentUserId());
		assertEquals("ann", MyApplication.user.getName());
		assertNotNull(MyApplication.dataConfig);
	}
}
