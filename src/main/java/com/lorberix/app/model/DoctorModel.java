/*
 * Plain holder of one doctor's values for a list row, filled through setters. Most values, fees
 * and experience included, are kept as the strings given. Formatting, such as putting
 * currencySymbol before fees, is left to the code that shows them.
 */
package com.lorberix.app.model;

/**
 * One doctor of the paged doctor list.
 */
public class DoctorModel {

    /**
     * Each of these strings is null until its setter is called.
     */
    String doctorId,salutation,name,experience,qualification,fees,address,area;
    String profileImage,speciality,totalFeedbacks,clinicName,currencySymbol;
    /**
     * Boxed Float, so getRating returns null when no rating was set, and unboxing that null to a
     * float throws NullPointerException; a rating set to 4.5f reads back as 4.5f.
     */
    Float rating;
    /**
     * A primitive, so a doctor that never had setAvailableToday called reads as not available
     * today.
     */
    boolean availableToday;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getTotalFeedbacks() {
        return totalFeedbacks;
    }

    public void setTotalFeedbacks(String totalFeedbacks) {
        this.totalFeedbacks = totalFeedbacks;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public boolean isAvailableToday() {
        return availableToday;
    }

    public void setAvailableToday(boolean availableToday) {
        this.availableToday = availableToday;
    }
}
