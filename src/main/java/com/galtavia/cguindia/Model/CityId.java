/*
 * Public-field record for a city, with its state and country ids.
 */
package com.galtavia.cguindia.Model;

public class CityId {
    public String created_at;
    public int id;
    public int state_id;
    public String name;
    public int country_id;
    public int status;
    public String updated_at;
}
