/*
 * Holds one country's id, name, ISO code, flag and dialling code as strings, set one by one after
 * construction.
 */
package com.lorberix.app.model;

/**
 * One country of the dialling-code spinner.
 */
public class CountryCodeModel {

    /**
     * Each field is null until its setter is called; the dialling code is kept as given, with no
     * check of its form.
     */
    String countryId,name,isoCode,flag,diallingCode;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDiallingCode() {
        return diallingCode;
    }

    public void setDiallingCode(String diallingCode) {
        this.diallingCode = diallingCode;
    }
}
