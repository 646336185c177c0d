/*
 * Wraps an optional year: null means no year, which isEmpty() reports and toString() renders as an
 * empty string, while 2015 prints "2015".
 */
package com.almenia.viralvet.data.entities;

public class  GraduationYear {
    public final Integer year;

    public GraduationYear(Integer year) {
        this.year = year;
    }

    public boolean isEmpty() {
        return year == null;
    }

    @Override
    public String toString() {
        return year != null ? String.valueOf(year) : "";
    }
}
