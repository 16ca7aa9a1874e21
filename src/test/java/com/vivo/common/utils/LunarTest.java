/*
 * Checks that Lunar's default instance turns two Gregorian dates into short lunar date strings,
 * one of which falls in a leap month.
 */
package com.vivo.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    @Test
    public void givesTheLunarDateOfACalendar() {
        Lunar lunar = Lunar.getDefault();
        // Spring Festival 2024; the first day of 2023's leap second month.
        assertEquals("正月初一", lunar.getLunarDateString(2024, 2, 10, Lunar.LUNAR_DATE_STRING_LENGTH_SHORT));
        assertEquals("闰二月初一", lunar.getLunarDateString(2023, 3, 22, Lunar.LUNAR_DATE_STRING_LENGTH_SHORT));
    }
}
