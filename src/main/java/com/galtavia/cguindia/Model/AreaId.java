/*
 * Public-field record for an area, with its city, state and country ids.
 */
package com.galtavia.cguindia.Model;

public class AreaId {
    public String created_at;
    public int id;
    public int city_id;
    public int state_id;
    public String name;
    public int status;
    public int country_id;
    public String updated_at;
}
