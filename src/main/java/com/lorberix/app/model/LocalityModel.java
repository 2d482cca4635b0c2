/*
 * Holds one locality's numeric id, its name and the name shown for it, filled through setters.
 */
package com.lorberix.app.model;

/**
 * One locality search result; city marks a whole city.
 */
public class LocalityModel {

    /**
     * An int, so an unset id reads 0 rather than null.
     */
    int localityId;
    String name,displayName;
    /**
     * False unless setCity(true) is called.
     */
    boolean city;

    public int getLocalityId() {
        return localityId;
    }

    public void setLocalityId(int localityId) {
        this.localityId = localityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }
}
