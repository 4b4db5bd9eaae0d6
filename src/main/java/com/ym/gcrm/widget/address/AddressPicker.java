/*
 * Puts three NumberPicker wheels for province, city and county in an AlertDialog. Each wheel's
 * entries come from the item currently selected on the wheel before it. show fills the province
 * wheel, then fillCities, which in turn calls fillCounties, so the chain always refills in that
 * order. Turning a wheel refills only the wheels after it, each back at index 0. On the positive
 * button, the three current wheel values are mapped back to objects and passed to the listener.
 */
package com.ym.gcrm.widget.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Province/city/county wheels in a dialog. Turning a wheel moves the ones after it to their first
 * entry. A province without cities gives a null city, a city without counties a null county.
 */
public class AddressPicker {
    private Activity activity;
    /**
     * Held as given; each wheel value is an index into this list or into the cities or counties
     * under it.
     */
    private ArrayList<Province> provinces;
    private NumberPicker provinceWheel, cityWheel, countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        // Adding the wheels in this order places them left to right in one row.
        provinceWheel = wheel(layout);
        cityWheel = wheel(layout);
        countyWheel = wheel(layout);
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.getName());
        }
        // fill resets the wheel to index 0, so the dialog always opens on the first province.
        fill(provinceWheel, names);
        fillCities();
        // A province change refills cities, and fillCities then refills counties, so both
        // dependent wheels go back to their first entry.
        provinceWheel.setOnValueChangedListener((p, oldVal, newVal) -> fillCities());
        cityWheel.setOnValueChangedListener((p, oldVal, newVal) -> fillCounties());
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null)
                        listener.onAddressPicked(province(), city(), county());
                })
                .create();
        dialog.show();
    }

    private Province province() {
        // Wheel values run 0..n-1 in list order, so the value is the list index.
        return provinces.get(provinceWheel.getValue());
    }

    private City city() {
        List<City> cities = province().getCities();
        // When the list is empty, the city wheel shows one blank entry at value 0, and null is
        // returned instead of reading index 0.
        return cities.isEmpty() ? null : cities.get(cityWheel.getValue());
    }

    private County county() {
        City city = city();
        // null when the city is null or has no counties, so the listener can get a province with a
        // null city or county.
        return city == null || city.getCounties().isEmpty() ? null : city.getCounties().get(countyWheel.getValue());
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        // Reads the province wheel's current value, so it must run after that wheel has been
        // filled.
        for (City city : province().getCities()) {
            names.add(city.getName());
        }
        fill(cityWheel, names);
        fillCounties();
    }

    private void fillCounties() {
        List<String> names = new ArrayList<>();
        // With no city the names list stays empty, and fill turns that into a single blank entry.
        City city = city();
        if (city != null) {
            for (County county : city.getCounties()) {
                names.add(county.getName());
            }
        }
        fill(countyWheel, names);
    }

    private static NumberPicker wheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        // Blocking descendant focus stops the wheel's inner text field from taking focus and
        // opening the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Zero width with weight 1 gives the three wheels equal shares of the row.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Shows the names on the wheel from the first one; an empty list shows one blank entry.
     */
    private static void fill(NumberPicker wheel, List<String> names) {
        if (names.isEmpty()) {
            // This changes the caller's list, and it keeps the max value at 0 instead of -1.
            names.add("");
        }
        // Displayed values must be cleared before the range changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setValue(0);
        // The array has exactly max - min + 1 entries, one label per value.
        wheel.setDisplayedValues(names.toArray(new String[0]));
        // Set again after the range is replaced, so the new range also never wraps.
        wheel.setWrapSelectorWheel(false);
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
