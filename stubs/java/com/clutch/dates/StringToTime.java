/*
 * Stand-in for outside code: a parser of date words, handing on to joda-time. It reads the forms
 * the site parsers pass: Today / Yesterday [HH:mm], -N minutes/hours/days/weeks/months/years,
 * MM-dd-yyyy [HH:mm] and M/d/yyyy. toString() gives "yyyy-MM-dd HH:mm:ss.SSS".
 */
package com.clutch.dates;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;

public class StringToTime {

    static final Pattern DAY = Pattern.compile("(?i)(today|yesterday)(?:\\s+(\\d{1,2}):(\\d{2}))?");
    static final Pattern AGO = Pattern.compile("(?i)-\\s*(\\d+)\\s*(minute|hour|day|week|month|year)s?");
    static final String[] UNITS = {"minute", "hour", "day", "week", "month", "year"};
    static final DurationFieldType[] FIELDS = {DurationFieldType.minutes(), DurationFieldType.hours(),
            DurationFieldType.days(), DurationFieldType.weeks(), DurationFieldType.months(), DurationFieldType.years()};
    static final String[] PATTERNS = {"MM-dd-yyyy HH:mm", "MM-dd-yyyy", "M/d/yyyy"};

    final DateTime time;

    /**
     * @throws IllegalArgumentException for a form it does not read
     */
    public StringToTime(Object text) {
        time = parse(String.valueOf(text).trim(), DateTime.now());
    }

    static DateTime parse(String in, DateTime now) {
        Matcher matcher = DAY.matcher(in);
        if (matcher.matches()) {
            DateTime day = now.withTimeAtStartOfDay().minusDays(matcher.group(1).equalsIgnoreCase("yesterday") ? 1 : 0);
            return matcher.group(2) == null ? day
                    : day.withTime(Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)), 0, 0);
        }
        matcher = AGO.matcher(in);
        if (matcher.matches()) {
            int unit = Arrays.asList(UNITS).indexOf(matcher.group(2).toLowerCase());
            return now.withFieldAdded(FIELDS[unit], -Integer.parseInt(matcher.group(1)));
        }
        for (String pattern : PATTERNS) {
            try {
                return DateTimeFormat.forPattern(pattern).parseDateTime(in);
            } catch (IllegalArgumentException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("Unknown date: " + in);
    }

    @Override
    public String toString() {
        return time.toString("yyyy-MM-dd HH:mm:ss.SSS");
    }
}
