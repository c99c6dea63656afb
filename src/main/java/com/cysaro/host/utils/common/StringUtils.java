/*
 * Turns text into lower-case pinyin by joining the tokens HanziToPinyin returns, taking target for
 * type 2 and source for every other type.
 */
package com.cysaro.host.utils.common;

import java.util.ArrayList;

public final class StringUtils {
	private StringUtils() {
		
	}
	
	/**
	 * 获取汉字的拼音
	 * 
	 * @param inputString
	 */
	public static String getPinYin(String inputString) {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(inputString);
		StringBuilder sb = new StringBuilder();
		// A null or empty token list yields "".
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				// 类型 2 的 token 取拼音，其余取原文
				if (2 == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toLowerCase();
	}

}
