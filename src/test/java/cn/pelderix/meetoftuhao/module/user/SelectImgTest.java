/*
 * Checks the 200 KB cut-off of the cover preview: a file of exactly 200 KB comes back under its
 * own path, while one of 201 KB comes back as a different, smaller file. Files are filled with
 * seeded random bytes, so their content is the same on every run.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.SelectImgActivity;

/** The date cover preview (opened by CreateDate with extra img): pictures over 200 KB are sent back compressed. */
@RunWith(RobolectricTestRunner.class)
public class SelectImgTest {

	static File picture(String name, int kb) throws Exception {
		// The size is kb * 1024 bytes: 200 gives 204800, exactly at the cut-off, and 201 gives
		// 205824, just over it.
		byte[] bytes = new byte[kb * 1024];
		new Random(1).nextBytes(bytes);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}

	static String confirmed(File f) {
		SelectImgActivity a = Robolectric.buildActivity(SelectImgActivity.class, new Intent().putExtra("img", f.getPath())).setup().get();
		// Confirming only after the progress bar is gone lets the screen's work on the file finish
		// first.
		waitUntil(() -> a.findViewById(R.id.select_img_pb).getVisibility() == View.GONE);
		a.findViewById(R.id.selectimg_btn2).performClick();
		// The chosen path is read from the result intent the activity set when confirm was
		// clicked.
		return shadowOf(a).getResultIntent().getStringExtra("path");
	}

	@Test
	public void aSmallPictureIsKeptAndALargeOneCompressed() throws Exception {
		File small = picture("small.jpg", 200);
		// At 200 KB the original absolute path comes back, so the cut-off is strictly above 200
		// KB.
		assertEquals(small.getAbsolutePath(), confirmed(small));

		File large = picture("large.jpg", 201);
		String path = confirmed(large);
		assertNotEquals(large.getAbsolutePath(), path);
		// A compressed copy must be non-empty and smaller than its 201 KB source.
		assertTrue(new File(path).length() > 0 && new File(path).length() < large.length());
	}
}
