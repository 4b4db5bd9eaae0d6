/*
 * Holds the name of one county from the city.json data.
 */
package com.ym.gcrm.widget.address;

/**
 * A county/district of assets/city.json.
 */
public class County {
    private String name;

    public String getName() {
        return name;
    }
}
