/*
 * Holds one card's values as strings, filled by setters and read by getters. Being Serializable
 * lets the whole object go into an Intent extra with putExtra and come back through
 * getSerializableExtra. Every field is a String, which is itself Serializable, so nothing blocks
 * serialization.
 */
package com.lorberix.app.model;

import java.io.Serializable;

/**
 * One card of a dashboard or view-all section; viewType names the section. Serializable
 * because it is passed on in intents.
 */
public class HomeFeaturesModel implements Serializable {

    /**
     * With no serialVersionUID declared, Java computes one from the class's shape, so adding or
     * removing a field changes it.
     */
    String id,name,headline,description,titleImage,type,viewType,locality;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }
}
