/*
 * Builds lookup tables from integer codes to localized labels: one for shop categories keyed by
 * Constants values, and one for distance bands keyed 1 to 5. Each getter reads the strings through
 * MyApplication.getAppContext() at call time, stores the new map in its public static field and
 * returns it.
 */
package com.app.pigeonmarket.model;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.MyApplication;

import java.util.HashMap;

public class StaticMaps {
    /**
     * Null until getCategoriesMap runs, and replaced with a fresh map on every call to it.
     */
    public static HashMap<Integer, String> categoriesMap;
    public static HashMap<Integer, String> distancesMap;
    public static HashMap<Integer, String> getCategoriesMap(){
        // Anonymous HashMap subclass whose initializer block does the puts; if two Constants codes
        // were equal, the later put would replace the earlier label.
        categoriesMap = new HashMap<Integer, String>(){{
            put(Constants.EQUIPMENTS,MyApplication.getAppContext().getResources().getString(R.string.equipments));
            put(Constants.FOOD,MyApplication.getAppContext().getResources().getString(R.string.food));
            put(Constants.SHIPPING,MyApplication.getAppContext().getResources().getString(R.string.shipping));
            put(Constants.VETERINARY,MyApplication.getAppContext().getResources().getString(R.string.veterinary));
            put(Constants.LABORATORY,MyApplication.getAppContext().getResources().getString(R.string.laboratory));
            put(Constants.PIGEON_CLOCK,MyApplication.getAppContext().getResources().getString(R.string.pigeon_clock));
        }};
        return categoriesMap;
    }

    public static HashMap<Integer, String> getDistancesMap(){
        // Keys 1 to 5 map to long, middle-long, short-middle, middle and short; a code such as 6
        // gets null from get.
        distancesMap = new HashMap<Integer, String>(){{
            put(1,MyApplication.getAppContext().getResources().getString(R.string.distance_long));
            put(2,MyApplication.getAppContext().getResources().getString(R.string.distance_middle_long));
            put(3,MyApplication.getAppContext().getResources().getString(R.string.distance_short_middle));
            put(4,MyApplication.getAppContext().getResources().getString(R.string.distance_middle));
            put(5,MyApplication.getAppContext().getResources().getString(R.string.distance_short));
        }};
        return distancesMap;
    }
}
