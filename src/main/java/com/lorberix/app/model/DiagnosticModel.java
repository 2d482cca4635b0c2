/*
 * Plain holder of one diagnostic centre's values, filled through setters. The strings start null
 * and closed starts false, so a centre whose timing was never set reads as open with a null
 * timing.
 */
package com.lorberix.app.model;

/**
 * One diagnostic centre of the paged list. Timing and closed stay at their defaults when the
 * centre has no schedule for today.
 */
public class DiagnosticModel {

    /**
     * The image fields hold URLs as plain strings; nothing here loads or checks them.
     */
    String pathologyId,name,address,mediaUrl,logoImageUrl,locality,timing;
    /**
     * A primitive, so it is never null and reads false until setClosed(true).
     */
    boolean closed;

    public void setPathologyId(String pathologyId) {
        this.pathologyId = pathologyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
