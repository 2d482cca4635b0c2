/*
 * Plain holder of one appointment's values, all kept as strings and filled through setters after
 * construction.
 */
package com.lorberix.app.model;

/**
 * One booked appointment from the appointments list.
 */
public class AppointmentModel {

    /**
     * The fields are package-private, so other classes in the model package can read them
     * directly. Dates and times stay as the text given, without parsing, and each field is null
     * until its setter runs.
     */
    String id,scheduleDate,scheduleTime,patientName,doctorName,bookedOn,status,tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getBookedOn() {
        return bookedOn;
    }

    public void setBookedOn(String bookedOn) {
        this.bookedOn = bookedOn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
