/*
 * Holds one doctor review as plain fields with getters and setters: an overall rating, five
 * per-aspect ratings, and the reviewer's name, mobile number and written feedback. The fields are
 * package-private, so other classes in this package can read and write them without the accessors.
 */
package com.lorberix.app.model;

/**
 * One doctor review; the ratings are whole stars.
 */
public class ReviewModel {

    /**
     * All six ratings start at 0 until a setter runs, and the setters store any int unchanged, so
     * no range such as one to five is enforced here.
     */
    int rating,doctorPoliteness,courteousStaff,accurateDiagnosis,clinicCleanliness,explanationTime;
    /**
     * These start as null, so a review that was never filled in returns null from getUserName and
     * getFeedback rather than an empty string.
     */
    String userName,userMobile,feedback;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getDoctorPoliteness() {
        return doctorPoliteness;
    }

    public void setDoctorPoliteness(int doctorPoliteness) {
        this.doctorPoliteness = doctorPoliteness;
    }

    public int getCourteousStaff() {
        return courteousStaff;
    }

    public void setCourteousStaff(int courteousStaff) {
        this.courteousStaff = courteousStaff;
    }

    public int getAccurateDiagnosis() {
        return accurateDiagnosis;
    }

    public void setAccurateDiagnosis(int accurateDiagnosis) {
        this.accurateDiagnosis = accurateDiagnosis;
    }

    public int getClinicCleanliness() {
        return clinicCleanliness;
    }

    public void setClinicCleanliness(int clinicCleanliness) {
        this.clinicCleanliness = clinicCleanliness;
    }

    public int getExplanationTime() {
        return explanationTime;
    }

    public void setExplanationTime(int explanationTime) {
        this.explanationTime = explanationTime;
    }
}
