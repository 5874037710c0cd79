/*
 * Public-field record for a country: id, name, status and timestamps.
 */
package com.galtavia.cguindia.Model;

public class CountryId {
    public String created_at;
    public int id;
    public String name;
    public int status;
    public String updated_at;
}
