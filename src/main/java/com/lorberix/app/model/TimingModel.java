/*
 * Plain holder for one weekday's entry: its id, its name, a timings string and a closed flag. The
 * strings are null and the flag false until set.
 */
package com.lorberix.app.model;

public class TimingModel {

    String weekDayId,weekDay,timings;
    boolean closed;

    public String getWeekDayId() {
        return weekDayId;
    }

    public void setWeekDayId(String weekDayId) {
        this.weekDayId = weekDayId;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
