/*
 * Checks Arabic shaping, PrettyDate's French wording, and User.loadData both with and without
 * user.info.
 */
package com.zenverio;

import static org.junit.Assert.assertEquals;

import com.zenverio.model.User;
import com.zenverio.utils.ArabicUtilities;
import com.zenverio.utils.PrettyDate;

import java.util.Date;

import org.junit.Test;

/** Arabic shaping, how long ago, and the signed-up user in user.info. */
public class ModelTest extends AppTest {

	@Test
	public void reshapeJoinsArabicLettersAndLeavesLatinText() {
		// Arabic letters come back as their joined presentation forms, while Latin text is
		// returned unchanged.
		assertEquals("\uFECB\uFEAE\uFE8F", ArabicUtilities.reshape("عرب"));
		assertEquals("Enter", ArabicUtilities.reshape("Enter"));
	}

	@Test
	public void prettyDateTellsMinutesHoursAndDaysApart() {
		long now = System.currentTimeMillis();
		// Twenty seconds is below every unit, so no unit matches and the text says "just now". 61
		// seconds gives n = 1 minute, with no plural. 61 days is 5270400 s, which is 0 years but 2
		// when divided by 2592000, so 2 months; mois already ends in s and gets none added.
		assertEquals("à l'instant", new PrettyDate(new Date(now - 20000)).toString());
		assertEquals("il y a 1 minute", new PrettyDate(new Date(now - 61000)).toString());
		assertEquals("il y a 5 minutes", new PrettyDate(new Date(now - 5 * 60000 - 1000)).toString());
		assertEquals("il y a 3 heures", new PrettyDate(new Date(now - 3 * 3600000 - 1000)).toString());
		assertEquals("il y a 2 jours", new PrettyDate(new Date(now - 2 * 86400000L - 1000)).toString());
		assertEquals("il y a 2 mois", new PrettyDate(new Date(now - 61 * 86400000L)).toString());
	}

	@Test
	public void userLoadsTheSignedUpUserAndKeepsFieldsWithoutIt() throws Exception {
		User user = new User();
		user.setFirst_name("Hors ligne");
		// There is no user.info yet, so loadData leaves the id at 0 and keeps the first name set
		// above.
		user.loadData(context());
		assertEquals(0, user.getId());
		assertEquals("Hors ligne", user.getFirst_name());

		int id = signUp(7501);
		user.loadData(context());
		assertEquals(id, user.getId());
		assertEquals("Amal", user.getFirst_name());
		assertEquals("Fès", user.getAdress());
	}
}
