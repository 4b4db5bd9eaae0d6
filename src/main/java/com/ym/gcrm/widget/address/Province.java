/*
 * Holds one province from the city.json data with its cities, filled in by Gson.
 */
package com.ym.gcrm.widget.address;

import java.util.ArrayList;

/**
 * A province of assets/city.json with its cities.
 */
public class Province {
    private String name;
    /**
     * Starts as an empty list, so a province whose JSON entry has no cities key still has an empty
     * list rather than null.
     */
    private ArrayList<City> cities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
