package kr.pe.elex.zipcode;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class AppTest extends AppRunner {

	private String rowText(int position, int id) {
		View row = list().getAdapter().getView(position, null, list());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartUnpacksTheDatabaseAndListsEveryRow() {
		start();
		assertEquals("20110311", settings().getString("DATABASE_FILE_DATE", "0"));
		assertEquals(20, rows());
		assertEquals("135-080", rowText(0, R.id.txtZipCode));
		assertEquals("서울특별시 강남구 역삼1동 635~660", rowText(0, R.id.txtAddress));
	}
}
