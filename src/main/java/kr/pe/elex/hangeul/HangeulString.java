package kr.pe.elex.hangeul;

/**
 * Romanises Hangul by the Revised Romanization of Korean. Each syllable is written from its
 * initial, vowel and final parts, and every other character is kept as it is.
 */
public class HangeulString {
	private static final String[] INITIALS = {"g", "kk", "n", "d", "tt", "r", "m", "b", "pp", "s",
		"ss", "", "j", "jj", "ch", "k", "t", "p", "h"};
	private static final String[] VOWELS = {"a", "ae", "ya", "yae", "eo", "e", "yeo", "ye", "o",
		"wa", "wae", "oe", "yo", "u", "wo", "we", "wi", "yu", "eu", "ui", "i"};
	private static final String[] FINALS = {"", "k", "k", "k", "n", "n", "n", "t", "l", "k", "m",
		"l", "l", "l", "p", "l", "m", "p", "p", "t", "t", "ng", "t", "t", "k", "t", "p", "t"};
	/**
	 * Administrative units that type 2 sets off with a hyphen, as in Gangnam-gu.
	 */
	private static final String UNITS = "시도구군읍면동리가로길";

	/**
	 * Type 2 is the address form: the first letter is upper-case, and in a word of two or more
	 * syllables a last syllable that is an administrative unit follows a hyphen, so 역삼1동 gives
	 * Yeoksam1-dong. Any other type throws IllegalArgumentException.
	 */
	public static String toRomanString(String str, int type) {
		if (type != 2)
			throw new IllegalArgumentException("Unknown romanisation type " + type);

		StringBuilder sb = new StringBuilder();
		String[] words = str.split(" ", -1);
		for (int w = 0; w < words.length; w++) {
			if (w > 0) sb.append(' ');
			String word = words[w];
			int syllables = 0;
			for (char c : word.toCharArray()) {
				if (isSyllable(c)) syllables++;
			}
			for (int i = 0; i < word.length(); i++) {
				char c = word.charAt(i);
				if (!isSyllable(c)) {
					sb.append(c);
					continue;
				}
				if (i == word.length() - 1 && syllables > 1 && UNITS.indexOf(c) >= 0)
					sb.append('-');
				int index = c - 0xAC00;
				sb.append(INITIALS[index / 588]).append(VOWELS[index / 28 % 21]).append(FINALS[index % 28]);
			}
		}
		if (sb.length() > 0)
			sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		return sb.toString();
	}

	private static boolean isSyllable(char c) {
		return c >= 0xAC00 && c <= 0xD7A3;
	}
}
