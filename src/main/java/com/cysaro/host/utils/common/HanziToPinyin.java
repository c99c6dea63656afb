/*
 * A singleton whose get walks the input one char at a time. Each Han char becomes its own token,
 * transliterated through ICU, while runs of any other chars collect in a buffer that flush turns
 * into one token. For example, "张a" gives PINYIN("张", "ZHANG") followed by LATIN("a", "a").
 */
package com.cysaro.host.utils.common;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/** Splits text into tokens: each Chinese character becomes a PINYIN token (target = its pinyin, upper case, no tones), other runs stay as they are. */
public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	/**
	 * Created on the first Han char and then reused. It is only touched from inside get, which is
	 * synchronized.
	 */
	private Transliterator transliterator;

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;
		public int type;
		public String source;
		public String target;

		Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	public synchronized ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Works per UTF-16 char, so a Han character outside the BMP arrives as two surrogates,
			// is not seen as HAN, and goes into the other-text run.
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				// The pending non-Han run is flushed first so tokens keep the input's order.
				flush(tokens, other);
				String s = String.valueOf(c);
				tokens.add(new Token(Token.PINYIN, s, pinyin(s)));
			} else {
				other.append(c);
			}
		}
		flush(tokens, other);
		return tokens;
	}

	private String pinyin(String han) {
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			return transliterator.transliterate(han).toUpperCase();
		} catch (Throwable e) {
			return han;
		}
	}

	private static void flush(ArrayList<Token> tokens, StringBuilder other) {
		if (other.length() > 0) {
			String s = other.toString();
			// A run is LATIN only if every char is ASCII ("ab1"). Any other char, such as "é",
			// makes it UNKNOWN. For both types the target equals the source.
			tokens.add(new Token(s.matches("[\\x00-\\x7F]*") ? Token.LATIN : Token.UNKNOWN, s, s));
			other.setLength(0);
		}
	}
}
