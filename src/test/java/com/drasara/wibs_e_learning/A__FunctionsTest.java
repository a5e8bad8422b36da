/*
 * Pins the behaviour of the A__Functions helpers with fixed inputs and expected outputs. It covers
 * number and money parsing and formatting, phone cleanup, server URL building, time and size
 * conversion, rank sorting and quote escaping. Each test only calls static helpers and compares
 * their results, so no screen or server state is involved.
 */
package com.drasara.wibs_e_learning;

import com.drasara.wibs_e_learning.models.Model_Top10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class A__FunctionsTest {

    @Test
    public void numbersAndMoney() {
        // A ten-digit value beyond the int range still counts as an integer, while decimals, words
        // and the empty string do not.
        assertTrue(A__Functions.isInteger("9876543210"));
        assertTrue(A__Functions.isInteger("12"));
        assertFalse(A__Functions.isInteger("Already exists"));
        assertFalse(A__Functions.isInteger("12.5"));
        assertFalse(A__Functions.isInteger(""));

        // Blank or whitespace-only text gives zero rather than failing, and spaces around a number
        // are ignored.
        assertEquals(0, A__Functions.stringtoBigDecimal("").signum());
        assertEquals(0, A__Functions.stringtoBigDecimal("   ").signum());
        assertEquals(0, new BigDecimal("12.5").compareTo(A__Functions.stringtoBigDecimal(" 12.5 ")));

        assertEquals("1234.50", A__Functions.decimal_format(new BigDecimal("1234.5")));
        // Two places are kept and a half rounds up, so 2.345 becomes 2.35.
        assertEquals("2.35", A__Functions.decimal_format(new BigDecimal("2.345")));
        assertEquals("0.00", A__Functions.decimal_format(Global.BIG_DECIMAL_ZERO));
    }

    @Test
    public void phoneBookNumbers() {
        // Non-digits are dropped and the last ten digits kept: +91 98765-43210 gives 919876543210,
        // whose last ten are 9876543210. Fewer than ten digits give "0".
        assertEquals("9876543210", A__Functions.get_realPhone("+91 98765-43210"));
        assertEquals("9876543210", A__Functions.get_realPhone("098765 43210"));
        assertEquals("9876543210", A__Functions.get_realPhone("(987) 654-3210"));
        assertEquals("0", A__Functions.get_realPhone("12345"));
        assertEquals("0", A__Functions.get_realPhone(""));
    }

    @Test
    public void serverUrls() {
        // The "-1" marker and an empty path pass through unchanged, a relative path gets the
        // server root in front, and a full URL is left as it is.
        assertEquals("-1", A__Functions.get_urlImage("-1"));
        assertEquals("", A__Functions.get_urlImage(""));
        assertEquals(Global.SERVER_ROOT + "uploads/x.jpg", A__Functions.get_urlImage("uploads/x.jpg"));
        assertEquals("https://cdn.example/a.png", A__Functions.get_urlImage("https://cdn.example/a.png"));
        String video = A__Functions.get_convertedURL_TrainingFiles("uploads/" + A__Functions.get_convertedVideoName("3", "17"));
        assertEquals("https://learning-portal.example/ERP_V_0.1/uploads/3_17.mp4", video);
    }

    @Test
    public void timeAndSize() {
        // Hours, minutes and seconds: 1*3600 + 2*60 + 3 = 3723. A two-part value is read as
        // minutes and seconds, so 2*60 + 30 = 150.
        assertEquals(3723, A__Functions.timetoSecs("01:02:03"));
        assertEquals(150, A__Functions.timetoSecs("02:30"));
        assertEquals(0, A__Functions.timetoSecs("00:00:00"));

        // 2464153 / (1024*1024) is about 2.35 MB and 1024 bytes is 1.00 KB; empty or "-1" gives an
        // empty label.
        assertEquals("2.35 MB", A__Functions.get_convertedSize("2464153"));
        assertEquals("1.00 KB", A__Functions.get_convertedSize("1024"));
        assertEquals("", A__Functions.get_convertedSize(""));
        assertEquals("", A__Functions.get_convertedSize("-1"));
    }

    @Test
    public void sortByRankInPlace() {
        List<Model_Top10> list = new ArrayList<>(Arrays.asList(top("a", "5", "50%"), top("b", "9", "70%"),
                top("c", "5", "80%"), top("d", "5", "50%")));
        // The same list is ranked in place, by score and then by accuracy. b (score 9) is 1 and c
        // (score 5, 80%) is 2. a and d tie on both and share rank 3, keeping their input order.
        assertSame(list, A__Functions.sort_byRank(list));
        StringBuilder got = new StringBuilder();
        for (Model_Top10 m : list) got.append(m.id).append(m.rank);
        assertEquals("b1c2a3d3", got.toString());
    }

    @Test
    public void replaceStringKeepsQuotedValuesClosed() {
        String typed = "He said \"hi\", it's C:\\";
        String escaped = A__Functions.replaceString(typed);
        assertEquals("He said \\\"hi\\\", it\\'s C:\\\\", escaped);
        // Removing each backslash before a character gives back the typed text, so the escaping of
        // quotes and backslashes can be undone. Parentheses are left as typed.
        assertEquals(typed, escaped.replaceAll("\\\\(.)", "$1"));
        assertEquals("Chapter 1 (basics)", A__Functions.replaceString("Chapter 1 (basics)"));
    }

    private static Model_Top10 top(String id, String score, String accuracy) {
        return new Model_Top10(id, "n" + id, "batch", "10", score, accuracy, "0", "-1", "0");
    }
}
