/*
 * Plain JUnit checks of Tool's string helpers, with no Android runtime: URL normalising, number
 * formatting, and the phone and password rules.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolTest {

	@Test
	public void checkUrlNormalisesImageAddresses() {
		assertEquals("", Tool.checkUrl(null));
		assertEquals("", Tool.checkUrl("  "));
		assertEquals("http://img.example/a.jpg", Tool.checkUrl(" http://img.example/a.jpg "));
		assertEquals("res://cn.pelderix.meetoftuhao/2130838772", Tool.checkUrl("res://cn.pelderix.meetoftuhao/2130838772"));
		assertEquals("http://img.example/a.jpg", Tool.checkUrl("//img.example/a.jpg"));
		assertEquals("file:///sdcard/a.jpg", Tool.checkUrl("/sdcard/a.jpg"));
		assertEquals("http://img.example/a.jpg", Tool.checkUrl("img.example/a.jpg"));
	}

	@Test
	public void doubleTransDropsOnlyAWholeNumbersFraction() {
		// A whole number loses its .0, while 2.5 keeps its fraction.
		assertEquals("3", Tool.doubleTrans(3.0));
		assertEquals("2.5", Tool.doubleTrans(2.5));
	}

	@Test
	public void phoneAndPasswordRules() {
		// Eleven digits starting with 1 pass; ten digits, or a leading 2, fail.
		assertTrue(Tool.isPhone("13800138000"));
		assertFalse(Tool.isPhone("1380013800"));
		assertFalse(Tool.isPhone("23800138000"));
		// Six characters pass and five fail, so the minimum length is six.
		assertTrue(Tool.isPass("abc123"));
		assertFalse(Tool.isPass("abc12"));
	}
}
