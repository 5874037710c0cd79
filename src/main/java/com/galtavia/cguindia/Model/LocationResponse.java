/*
 * Holds a location response as a nested tree: each Country lists its States, each State its
 * Cities, and each City its Areas.
 */
package com.galtavia.cguindia.Model;

import java.util.List;

public class LocationResponse {

    public boolean status;
    public String msg;
    public List<Country> data;

    public static class Country {
        public int id;
        public String name;
        public List<State> states;
    }

    public static class State {
        public int id;
        public String name;
        /**
         * Each child keeps its parent's id, so a node can be matched to its parent without walking
         * the tree.
         */
        public int country_id;
        public List<City> cities;
    }

    public static class City {
        public int id;
        public String name;
        public int state_id;
        public List<Area> areas;
    }

    public static class Area {
        public int id;
        public String name;
        public int city_id;
    }
}
