package c.g.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvetia.qfirst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The rules of the utility class r that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String notAvailable = context.getString(R.string.notAvailableValue);

    private static String dob(int yearsAgo, int daysLater) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -yearsAgo);
        calendar.add(Calendar.DAY_OF_MONTH, daysLater);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
    }

    @Test
    public void ageCountsWholeYearsSinceTheDateOfBirth() {
        assertEquals("20", r.startCalculateAgeProcess(dob(20, 0), "t"));
        assertEquals("19", r.startCalculateAgeProcess(dob(20, 1), "t"));
        assertEquals("", r.startCalculateAgeProcess("13/45/2000", "t"));
        assertEquals("", r.startCalculateAgeProcess(null, "t"));
    }

    @Test
    public void ageRangeIsAUpTo25BUpTo35ThenC() {
        String a = context.getString(R.string.ageRangeA), b = context.getString(R.string.ageRangeB), c = context.getString(R.string.ageRangeC);
        assertEquals(a, r.getAgeRangeDefault(context, "25", "t"));
        assertEquals(b, r.getAgeRangeDefault(context, "26", "t"));
        assertEquals(b, r.getAgeRangeDefault(context, "35", "t"));
        assertEquals(c, r.getAgeRangeDefault(context, "36", "t"));
        assertEquals(context.getString(R.string.ageRangeBDisplay), r.getAgeRangeForDisplay(context, b, "t"));
        assertEquals(context.getString(R.string.ageRangeCDisplay), r.getAgeRangeForDisplay(context, c, "t"));
        assertEquals("", r.getAgeRangeForDisplay(context, "", "t"));
    }

    @Test
    public void successPercentages() {
        assertEquals(33, r.calculateQuestionSuccessPercent(1, 3));
        assertEquals(67, r.calculateQuestionSuccessPercent(2, 3));
        assertEquals(0, r.calculateQuestionSuccessPercent(0, 0));
        // remaining attempts after the winning one: first try of 5 = 100, last try = 20
        assertEquals(100, r.calculateUserSuccessPercent(4, 5));
        assertEquals(20, r.calculateUserSuccessPercent(0, 5));
        assertEquals(100, r.calculateUserSuccessPercent(0, 1));
        assertEquals(0, r.calculateUserSuccessPercent(0, 0));
    }

    @Test
    public void elapsedTimeInWholeUnitsFromMillisOrUtcDate() {
        long threeWeeksAndAnHourAgo = System.currentTimeMillis() - 3 * 604800000L - 3600000L;
        assertEquals("3", r.getElapsedTime(context, String.valueOf(threeWeeksAndAnHourAgo), "w", false));
        assertEquals("3", r.getElapsedTime(context, String.valueOf(-threeWeeksAndAnHourAgo), "w", true));
        SimpleDateFormat utc = new SimpleDateFormat(context.getString(R.string.dateTimeUTCPattern), Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("90", r.getElapsedTime(context, utc.format(new Date(System.currentTimeMillis() - 90 * 60000L)), "m", false));
        assertEquals("", r.getElapsedTime(context, "yesterday", "m", false));
        assertEquals("", r.getElapsedTime(context, "", "w", false));
    }

    @Test
    public void urlDetection() {
        for (String link : new String[]{"see https://a.b/c", "www.site.org", "go to mysite.com/page", "HTTP://X.Y"}) {
            assertTrue(link, r.containsUrlString(r.getUrlPattern(), link));
        }
        for (String text : new String[]{"hello world", "pi is 3.14", "e.g. this one", "the end.Next", ""}) {
            assertFalse(text, r.containsUrlString(r.getUrlPattern(), text));
        }
    }

    @Test
    public void stringToIntegerTakesNegativesAndDefaultsToZero() {
        assertEquals(42, r.stringToInteger("42"));
        assertEquals(-16777216, r.stringToInteger("-16777216"));
        assertEquals(7, r.stringToInteger(" 7 "));
        assertEquals(0, r.stringToInteger(null));
        assertEquals(0, r.stringToInteger(""));
        assertEquals(0, r.stringToInteger("abc"));
    }

    @Test
    public void chatIDJoinsQuestionOwnerAndPlayer() {
        assertEquals("q1|owner|player", r.getChatID("q1", "owner", "player"));
    }

    @Test
    public void searchKeyAndPrefixFollowTheStoredIndexStrings() {
        android.content.res.Resources res = context.getResources();
        String all = context.getString(R.string.genderAllInitial);
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county), "F_A_US_CA_Orange_"},
                r.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_COUNTY_name), "F", "A", "US", "CA", "Orange", "Irvine", "t"));
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_city), "A_US_CA_Irvine_"},
                r.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_CITY_name), all, "A", "US", "CA", "Orange", "Irvine", "t"));
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state), "B_MX_JAL_"},
                r.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_name), "", "B", "MX", "JAL", null, null, "t"));
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country), "M_C_FR_"},
                r.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_name), "M", "C", "FR", notAvailable, null, "Paris", "t"));
        assertNull(r.getSearchKeyAndFilterStringForQuery(res, "unknownLevel", "M", "C", "FR", "", "", "", "t"));
    }

    @Test
    public void blockPercentageOfTheCountryUsers() {
        assertEquals("3", r.getBlockCountPercentage("5", "200", "t"));
        assertEquals("0", r.getBlockCountPercentage("0", "10", "t"));
        assertEquals("0", r.getBlockCountPercentage("3", "", "t"));
        assertEquals("100", r.getBlockCountPercentage("50", "10", "t"));
    }

    @Test
    public void locationChecks() {
        assertTrue(r.isLocationDataEmpty("US", "", "CA", "t"));
        assertFalse(r.isLocationDataEmpty("US", "Irvine", "CA", "t"));
        assertTrue(r.isLocationDataNotAvailable(context, "US", "Irvine", notAvailable, "t"));
        assertFalse(r.isLocationDataNotAvailable(context, "FR", "Paris", notAvailable, "t"));
        assertTrue(r.isLocationDataNotAvailable(context, "FR", notAvailable, notAvailable, "t"));
        assertTrue(r.isLocationDataAllNotAvailable(context, notAvailable, notAvailable, notAvailable, "t"));
        assertFalse(r.isLocationDataAllNotAvailable(context, "FR", notAvailable, notAvailable, "t"));
        assertTrue(r.isCountryCodeKnown(context, "fr", "t"));
        assertFalse(r.isCountryCodeKnown(context, notAvailable, "t"));
        assertFalse(r.isCountryCodeKnown(context, "ZZ", "t"));
        assertEquals("Paris, FR", r.getLocationStringForDisplay(context, "Paris", "", notAvailable, "FR", "t"));
        assertEquals(notAvailable, r.getLocationStringForDisplay(context, notAvailable, null, notAvailable, notAvailable, "t"));
        assertEquals("NY", r.getStateNameToCodeMap("t").get("new york"));
        assertNull(r.getStateNameToCodeMap("t").get(null));
        assertEquals("United States", r.getCountryNameFormatForMetrics(context, "us"));
        assertFalse(r.getCountryNameFormatForMetrics(context, "KN").contains("."));
        assertEquals("", r.getCountryNameFormatForMetrics(context, notAvailable));
    }
}
