/*
 * Checks romanisation type 2 syllable by syllable, the hyphen before a last administrative unit
 * and the refusal of other types. It also checks the English address that Util.getAddressEng
 * builds when its English fields are null, the string "null" or empty.
 */
package kr.pe.elex.hangeul;

import static org.junit.Assert.assertEquals;

import kr.pe.elex.zipcode.Util;

import org.junit.Test;

public class HangeulStringTest {

	@Test
	public void missingEnglishPartsAreRomanisedBesideTheGivenOnes() {
		assertEquals("Sibeomdanji, Seohyeon-dong, Seongnam-si bundang-gu, Gyeonggi-do (GYEONGGI-DO 463-050 KOREA)",
				Util.getAddressEng(null, "null", "", null, "경기도", "성남시 분당구", "서현동", "시범단지", "463050"));
		assertEquals("1~500, Gwangan-dong, Suyeong-gu, Busan (BUSAN 613-100 KOREA)",
				Util.getAddressEng("Busan", null, null, null, "부산광역시", "수영구", "광안동", "1~500", "613100"));
	}

	@Test
	public void syllablesAreWrittenFromTheirParts() {
		assertEquals("Hakgyo", HangeulString.toRomanString("학교", 2));
		assertEquals("Dalbitbakdak", HangeulString.toRomanString("달빛밖닭", 2));
		assertEquals("Gana", HangeulString.toRomanString("가나", 2));
		assertEquals("Aiot", HangeulString.toRomanString("아이옷", 2));
		// Latin letters, digits, the hyphen, spaces and brackets pass through unchanged, and only
		// 층 is romanised, giving cheung.
		assertEquals("A-1 (3cheung)", HangeulString.toRomanString("A-1 (3층)", 2));
	}

	@Test
	public void aLastAdministrativeUnitIsSetOffWithAHyphen() {
		assertEquals("Yeoksam1-dong", HangeulString.toRomanString("역삼1동", 2));
		assertEquals("Seoulteukbyeol-si", HangeulString.toRomanString("서울특별시", 2));
		assertEquals("Teheran-ro 152", HangeulString.toRomanString("테헤란로 152", 2));
		// A lone syllable counts as 1, so 동 gets no hyphen; in 시범단지 the last syllable 지 is not in
		// UNITS.
		assertEquals("Dong", HangeulString.toRomanString("동", 2));
		assertEquals("Sibeomdanji", HangeulString.toRomanString("시범단지", 2));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownTypeIsRefused() {
		HangeulString.toRomanString("가", 1);
	}
}
