// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * Date arithmetic in the market's time zone (New York), where trading runs from 9:30 to 16:00.
 * The setters change this helper and return it.
 */
public class DateHelper {

    static final ZoneId MARKET_ZONE = ZoneId.of("America/New_York");
    private static final LocalTime START_OF_TRADING = LocalTime.of(9, 30);
    private static final LocalTime END_OF_TRADING = LocalTime.of(16, 0);

    private ZonedDateTime dateTime;

    public DateHelper(Date date) {
        dateTime = date.toInstant().atZone(MARKET_ZONE);
    }

    public static DateHelper withDate(Date date) {
        return new DateHelper(date);
    }

    /**
     * The given market time; month runs from 1 to 12.
     */
    public static DateHelper withDateTime(int year, int month, int day, int hour, int minute) {
        return new DateHelper(Date.from(ZonedDateTime.of(year, month, day, hour, minute, 0, 0, MARKET_ZONE).toInstant()));
    }

    /**
     * The same day at 9:30.
     */
    public DateHelper setToStartOfTradingTime() {
        dateTime = dateTime.with(START_OF_TRADING);
        return this;
    }

    /**
     * The same day at 16:00.
     */
    public DateHelper setToEndOfTradingTime() {
        dateTime = dateTime.with(END_OF_TRADING);
        return this;
    }

    /**
     * Moves by days calendar days (back when negative), keeping the time of day.
     */
    public DateHelper addDay(int days) {
        dateTime = dateTime.plusDays(days);
        return this;
    }

    public boolean isAm() {
        return dateTime.getHour() < 12;
    }

    public int getYear() {
        return dateTime.getYear();
    }

    /**
     * From 1 (January) to 12.
     */
    public int getMonth() {
        return dateTime.getMonthValue();
    }

    /**
     * The day of the month.
     */
    public int getDate() {
        return dateTime.getDayOfMonth();
    }

    public Date toDate() {
        return Date.from(dateTime.toInstant());
    }
}
