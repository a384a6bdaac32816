/*
 * Pins down the rules of AppUtils's static helpers under Robolectric: age from a date of birth and
 * its range buckets, success percentages, elapsed time, URL detection, lenient integer parsing,
 * chat IDs, search index keys with their filter prefixes, block percentages, and location checks
 * and formatting. Each test calls the helpers directly with fixed or clock-relative inputs. It
 * compares the results against literal values or the app's own string resources, so a change to a
 * resource or to a helper's logic shows up here. Many helpers take a trailing string, which the
 * tests always pass as "t".
 */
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

/** The rules of the utility class AppUtils that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's marker for a missing value; the location tests pass it in place of a city, state
     * or country and expect it back from the display helper.
     */
    private final String notAvailable = context.getString(R.string.notAvailableValue);

    /**
     * Builds a birth date relative to today in the MM/dd/yyyy form the age helper parses, with the
     * US locale so the digits don't depend on the machine; daysLater moves the birthday forward,
     * so dob(20, 1) is tomorrow twenty years ago.
     */
    private static String dob(int yearsAgo, int daysLater) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -yearsAgo);
        calendar.add(Calendar.DAY_OF_MONTH, daysLater);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
    }

    @Test
    public void ageCountsWholeYearsSinceTheDateOfBirth() {
        assertEquals("20", AppUtils.startCalculateAgeProcess(dob(20, 0), "t"));
        // That birthday has not arrived yet this year, so only 19 whole years count.
        assertEquals("19", AppUtils.startCalculateAgeProcess(dob(20, 1), "t"));
        // An impossible month and day, and null, both give an empty string instead of an
        // exception.
        assertEquals("", AppUtils.startCalculateAgeProcess("13/45/2000", "t"));
        assertEquals("", AppUtils.startCalculateAgeProcess(null, "t"));
    }

    @Test
    public void ageRangeIsAUpTo25BUpTo35ThenC() {
        String a = context.getString(R.string.ageRangeA), b = context.getString(R.string.ageRangeB), c = context.getString(R.string.ageRangeC);
        // The bounds are inclusive: 25 is still A and 35 still B, so each edge is probed on both
        // sides.
        assertEquals(a, AppUtils.getAgeRangeDefault(context, "25", "t"));
        assertEquals(b, AppUtils.getAgeRangeDefault(context, "26", "t"));
        assertEquals(b, AppUtils.getAgeRangeDefault(context, "35", "t"));
        assertEquals(c, AppUtils.getAgeRangeDefault(context, "36", "t"));
        assertEquals(context.getString(R.string.ageRangeBDisplay), AppUtils.getAgeRangeForDisplay(context, b, "t"));
        assertEquals(context.getString(R.string.ageRangeCDisplay), AppUtils.getAgeRangeForDisplay(context, c, "t"));
        // An empty range maps to an empty display string.
        assertEquals("", AppUtils.getAgeRangeForDisplay(context, "", "t"));
    }

    @Test
    public void successPercentages() {
        // Results are rounded to whole percents: 1 of 3 is 33.3, giving 33, and 2 of 3 is 66.7,
        // giving 67; a zero total gives 0 rather than dividing by zero.
        assertEquals(33, AppUtils.calculateQuestionSuccessPercent(1, 3));
        assertEquals(67, AppUtils.calculateQuestionSuccessPercent(2, 3));
        assertEquals(0, AppUtils.calculateQuestionSuccessPercent(0, 0));
        // remaining attempts after the winning one: first try of 5 = 100, last try = 20
        assertEquals(100, AppUtils.calculateUserSuccessPercent(4, 5));
        assertEquals(20, AppUtils.calculateUserSuccessPercent(0, 5));
        // The results fit (remaining + 1) / allowed × 100: (0 + 1) / 1 gives 100, while zero
        // allowed attempts gives 0.
        assertEquals(100, AppUtils.calculateUserSuccessPercent(0, 1));
        assertEquals(0, AppUtils.calculateUserSuccessPercent(0, 0));
    }

    @Test
    public void elapsedTimeInWholeUnitsFromMillisOrUtcDate() {
        // 604800000 ms is a week and 3600000 ms an hour; the extra hour keeps the count at 3 even
        // as the clock moves, which shows that partial units are dropped.
        long threeWeeksAndAnHourAgo = System.currentTimeMillis() - 3 * 604800000L - 3600000L;
        assertEquals("3", AppUtils.getElapsedTime(context, String.valueOf(threeWeeksAndAnHourAgo), "w", false));
        // With the flag set, the negated timestamp still reports the same 3 weeks.
        assertEquals("3", AppUtils.getElapsedTime(context, String.valueOf(-threeWeeksAndAnHourAgo), "w", true));
        // Uses the app's own UTC pattern, formatted in UTC, so the helper parses the string the
        // same way wherever the test runs.
        SimpleDateFormat utc = new SimpleDateFormat(context.getString(R.string.dateTimeUTCPattern), Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Ninety minutes in minute units stays 90 and is not folded into hours.
        assertEquals("90", AppUtils.getElapsedTime(context, utc.format(new Date(System.currentTimeMillis() - 90 * 60000L)), "m", false));
        // Text that isn't a date, and an empty string, both yield an empty result.
        assertEquals("", AppUtils.getElapsedTime(context, "yesterday", "m", false));
        assertEquals("", AppUtils.getElapsedTime(context, "", "w", false));
    }

    @Test
    public void urlDetection() {
        for (String link : new String[]{"see https://a.b/c", "www.site.org", "go to mysite.com/page", "HTTP://X.Y"}) {
            assertTrue(link, AppUtils.containsUrlString(AppUtils.getUrlPattern(), link));
        }
        // Decimals, abbreviations, a period with no following space, and empty text must not count
        // as links.
        for (String text : new String[]{"hello world", "pi is 3.14", "e.g. this one", "the end.Next", ""}) {
            assertFalse(text, AppUtils.containsUrlString(AppUtils.getUrlPattern(), text));
        }
    }

    @Test
    public void stringToIntegerTakesNegativesAndDefaultsToZero() {
        // Negatives parse and surrounding spaces are trimmed, while null, empty or non-numeric
        // text falls back to 0.
        assertEquals(42, AppUtils.stringToInteger("42"));
        assertEquals(-16777216, AppUtils.stringToInteger("-16777216"));
        assertEquals(7, AppUtils.stringToInteger(" 7 "));
        assertEquals(0, AppUtils.stringToInteger(null));
        assertEquals(0, AppUtils.stringToInteger(""));
        assertEquals(0, AppUtils.stringToInteger("abc"));
    }

    @Test
    public void chatIDJoinsQuestionOwnerAndPlayer() {
        // The ID joins question, owner and player with '|' in that order; the answer job tests
        // rebuild chat IDs the same way.
        assertEquals("q1|owner|player", AppUtils.getChatID("q1", "owner", "player"));
    }

    @Test
    public void searchKeyAndPrefixFollowTheStoredIndexStrings() {
        android.content.res.Resources res = context.getResources();
        String all = context.getString(R.string.genderAllInitial);
        // Each result pairs an index name with an underscore-ended prefix. The level decides which
        // location parts follow the age range, and the index carries a gender part only when a
        // real gender is given: the all-genders value and an empty gender both leave it out.
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county), "F_A_US_CA_Orange_"},
                AppUtils.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_COUNTY_name), "F", "A", "US", "CA", "Orange", "Irvine", "t"));
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_city), "A_US_CA_Irvine_"},
                AppUtils.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_CITY_name), all, "A", "US", "CA", "Orange", "Irvine", "t"));
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state), "B_MX_JAL_"},
                AppUtils.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_name), "", "B", "MX", "JAL", null, null, "t"));
        assertArrayEquals(new String[]{res.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country), "M_C_FR_"},
                AppUtils.getSearchKeyAndFilterStringForQuery(res, res.getString(R.string.SEARCH_KEY_COUNTRY_name), "M", "C", "FR", notAvailable, null, "Paris", "t"));
        // A level the helper doesn't know yields null instead of a pair.
        assertNull(AppUtils.getSearchKeyAndFilterStringForQuery(res, "unknownLevel", "M", "C", "FR", "", "", "", "t"));
    }

    @Test
    public void blockPercentageOfTheCountryUsers() {
        // Blocks over users, rounded: 5 of 200 is 2.5, reported as "3"; an empty total gives "0",
        // and a count above the total is capped at "100".
        assertEquals("3", AppUtils.getBlockCountPercentage("5", "200", "t"));
        assertEquals("0", AppUtils.getBlockCountPercentage("0", "10", "t"));
        assertEquals("0", AppUtils.getBlockCountPercentage("3", "", "t"));
        assertEquals("100", AppUtils.getBlockCountPercentage("50", "10", "t"));
    }

    @Test
    public void locationChecks() {
        // An empty city makes the location empty even when country and state are set.
        assertTrue(AppUtils.isLocationDataEmpty("US", "", "CA", "t"));
        assertFalse(AppUtils.isLocationDataEmpty("US", "Irvine", "CA", "t"));
        // A not-available state counts as missing for US but not for FR, whereas a not-available
        // city counts for FR.
        assertTrue(AppUtils.isLocationDataNotAvailable(context, "US", "Irvine", notAvailable, "t"));
        assertFalse(AppUtils.isLocationDataNotAvailable(context, "FR", "Paris", notAvailable, "t"));
        assertTrue(AppUtils.isLocationDataNotAvailable(context, "FR", notAvailable, notAvailable, "t"));
        assertTrue(AppUtils.isLocationDataAllNotAvailable(context, notAvailable, notAvailable, notAvailable, "t"));
        assertFalse(AppUtils.isLocationDataAllNotAvailable(context, "FR", notAvailable, notAvailable, "t"));
        // The code check accepts lower case ("fr"), and rejects the marker and a code it doesn't
        // know.
        assertTrue(AppUtils.isCountryCodeKnown(context, "fr", "t"));
        assertFalse(AppUtils.isCountryCodeKnown(context, notAvailable, "t"));
        assertFalse(AppUtils.isCountryCodeKnown(context, "ZZ", "t"));
        // The display form joins the city and the country code and skips the empty and
        // not-available parts; when every part is missing, the marker itself is shown.
        assertEquals("Paris, FR", AppUtils.getLocationStringForDisplay(context, "Paris", "", notAvailable, "FR", "t"));
        assertEquals(notAvailable, AppUtils.getLocationStringForDisplay(context, notAvailable, null, notAvailable, notAvailable, "t"));
        // State names are keyed in lower case, and a null key finds nothing.
        assertEquals("NY", AppUtils.getStateNameToCodeMap("t").get("new york"));
        assertNull(AppUtils.getStateNameToCodeMap("t").get(null));
        // The metrics name is the full country name looked up from a lowercase code; the KN name
        // must contain no period, and the marker yields an empty string.
        assertEquals("United States", AppUtils.getCountryNameFormatForMetrics(context, "us"));
        assertFalse(AppUtils.getCountryNameFormatForMetrics(context, "KN").contains("."));
        assertEquals("", AppUtils.getCountryNameFormatForMetrics(context, notAvailable));
    }
}
