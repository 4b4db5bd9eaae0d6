/*
 * Holds one city from the city.json data with the counties beneath it, filled in by Gson.
 */
package com.ym.gcrm.widget.address;

import java.util.ArrayList;

/**
 * A city of assets/city.json with its counties.
 */
public class City {
    private String name;
    /**
     * Starts as an empty list, so a city whose JSON entry has no counties key gives an empty list
     * rather than null.
     */
    private ArrayList<County> counties = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<County> getCounties() {
        return counties;
    }
}
