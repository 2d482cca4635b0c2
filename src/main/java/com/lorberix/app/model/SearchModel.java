package com.lorberix.app.model;

/**
 * One search result; type is one of the StaticContent.SearchType values.
 */
public class SearchModel {

    String id,type,name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
