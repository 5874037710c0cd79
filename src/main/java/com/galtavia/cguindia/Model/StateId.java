package com.galtavia.cguindia.Model;

public class StateId {
    public String created_at;
    public int id;
    public int country_id;
    public String name;
    public int status;
    public String updated_at;
}
