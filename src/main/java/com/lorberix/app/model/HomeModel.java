/*
 * Holds the list of home-screen feature entries; the list is stored and returned as given, and
 * stays null until set.
 */
package com.lorberix.app.model;

import java.util.ArrayList;

public class HomeModel {

    ArrayList<HomeFeaturesModel> featuresModels;

    public ArrayList<HomeFeaturesModel> getFeaturesModels() {
        return featuresModels;
    }

    public void setFeaturesModels(ArrayList<HomeFeaturesModel> featuresModels) {
        this.featuresModels = featuresModels;
    }
}
