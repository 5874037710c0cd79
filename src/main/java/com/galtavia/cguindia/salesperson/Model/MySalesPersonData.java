/*
 * Detailed sales-person record in which scalar fields sit beside nested Country, State and Area
 * objects and a list of City objects. Each nested type is a small record of id, name, parent ids,
 * status and timestamps. Every outer field is public and also has a plain getter and setter, so
 * direct access and accessor calls read and write the same storage. Many fields are typed Object
 * and hold whatever value was stored, so readers must test the runtime type before casting. Lists
 * of these records arrive through SPMySalePersonResponse.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

public class MySalesPersonData {

    /**
     * Returns the nested Area object, or null when none was stored. Its own int ids for city,
     * state and country are separate from the object-typed fields of the same names here.
     */
    public Area getArea_id() {
        return area_id;
    }

    /**
     * Setters store the value as given, with no null, range or format check, and each writes the
     * same public field that other code may also assign directly.
     */
    public void setArea_id(Area area_id) {
        this.area_id = area_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * The name ends in _id, but the value is a whole Country object; read its id field to get the
     * number.
     */
    public Country getCountry_id() {
        return country_id;
    }

    public void setCountry_id(Country country_id) {
        this.country_id = country_id;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing cities through it changes
     * this record; a null result means no list was set.
     */
    public List<City> getCity_id() {
        return city_id;
    }

    public void setCity_id(List<City> city_id) {
        this.city_id = city_id;
    }

    /**
     * Returns the nested State object, whose id and country_id are plain ints.
     */
    public State getState_id() {
        return state_id;
    }

    public void setState_id(State state_id) {
        this.state_id = state_id;
    }

    /**
     * An int, so an unset value reads as 0 and cannot be told apart from a stored 0.
     */
    public int getDesignation_id() {
        return designation_id;
    }

    public void setDesignation_id(int designation_id) {
        this.designation_id = designation_id;
    }

    /**
     * Typed Object: the runtime type depends on what was stored, so check it with instanceof
     * before casting to a number or string.
     */
    public Object getSales_person_id() {
        return sales_person_id;
    }

    public void setSales_person_id(Object sales_person_id) {
        this.sales_person_id = sales_person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getCustomer_reason() {
        return customer_reason;
    }

    public void setCustomer_reason(Object customer_reason) {
        this.customer_reason = customer_reason;
    }

    public Object getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(Object business_name) {
        this.business_name = business_name;
    }

    /**
     * Email is an Object while mobile is a String, so code that formats contact details must
     * handle the two types differently.
     */
    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Object getSuper_stockist_id() {
        return super_stockist_id;
    }

    public void setSuper_stockist_id(Object super_stockist_id) {
        this.super_stockist_id = super_stockist_id;
    }

    public Object getGst_image() {
        return gst_image;
    }

    public void setGst_image(Object gst_image) {
        this.gst_image = gst_image;
    }

    public Object getBusiness_image() {
        return business_image;
    }

    public void setBusiness_image(Object business_image) {
        this.business_image = business_image;
    }

    public Object getNature_of_business() {
        return nature_of_business;
    }

    public void setNature_of_business(Object nature_of_business) {
        this.nature_of_business = nature_of_business;
    }

    public Object getGst_number() {
        return gst_number;
    }

    public void setGst_number(Object gst_number) {
        this.gst_number = gst_number;
    }

    /**
     * The Aadhar fields are Strings, while the PAN, voter id, driving license and FSSAI fields are
     * Object, so only these two can be used as text without a type check.
     */
    public String getAadhar_number() {
        return aadhar_number;
    }

    public void setAadhar_number(String aadhar_number) {
        this.aadhar_number = aadhar_number;
    }

    public String getAadhar_image() {
        return aadhar_image;
    }

    public void setAadhar_image(String aadhar_image) {
        this.aadhar_image = aadhar_image;
    }

    public Object getPan_number() {
        return pan_number;
    }

    public void setPan_number(Object pan_number) {
        this.pan_number = pan_number;
    }

    public Object getPan_image() {
        return pan_image;
    }

    public void setPan_image(Object pan_image) {
        this.pan_image = pan_image;
    }

    public Object getVoter_id_number() {
        return voter_id_number;
    }

    public void setVoter_id_number(Object voter_id_number) {
        this.voter_id_number = voter_id_number;
    }

    public Object getVoter_id_image() {
        return voter_id_image;
    }

    public void setVoter_id_image(Object voter_id_image) {
        this.voter_id_image = voter_id_image;
    }

    public Object getDriving_license_image() {
        return driving_license_image;
    }

    public void setDriving_license_image(Object driving_license_image) {
        this.driving_license_image = driving_license_image;
    }

    public Object getDriving_license_number() {
        return driving_license_number;
    }

    public void setDriving_license_number(Object driving_license_number) {
        this.driving_license_number = driving_license_number;
    }

    public Object getFssai_number() {
        return fssai_number;
    }

    public void setFssai_number(Object fssai_number) {
        this.fssai_number = fssai_number;
    }

    public Object getFssai_image() {
        return fssai_image;
    }

    public void setFssai_image(Object fssai_image) {
        this.fssai_image = fssai_image;
    }

    /**
     * Coordinates are Object, not double; convert them after a type check before any numeric use.
     */
    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public String getSales_person_post() {
        return sales_person_post;
    }

    public void setSales_person_post(String sales_person_post) {
        this.sales_person_post = sales_person_post;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * od_amount is an Object as well, so check whether it is textual or numeric before doing
     * arithmetic.
     */
    public Object getOd_amount() {
        return od_amount;
    }

    public void setOd_amount(Object od_amount) {
        this.od_amount = od_amount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Object getLongitude() {
        return longitude;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public Object getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(Object profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getMother_name() {
        return mother_name;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public String getFamily_details() {
        return family_details;
    }

    public void setFamily_details(String family_details) {
        this.family_details = family_details;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getAggreement_file() {
        return aggreement_file;
    }

    public void setAggreement_file(String aggreement_file) {
        this.aggreement_file = aggreement_file;
    }

    public String getDocument_file() {
        return document_file;
    }

    public void setDocument_file(String document_file) {
        this.document_file = document_file;
    }

    /**
     * email_verified_at is an Object while created_at and updated_at are Strings, so it may be
     * null or a non-string value.
     */
    public Object getEmail_verified_at() {
        return email_verified_at;
    }

    public void setEmail_verified_at(Object email_verified_at) {
        this.email_verified_at = email_verified_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * The outer status is a String, whereas the nested Area, City, State and Country records keep
     * status as an int; compare each with the matching type.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Non-static inner class: creating one with new needs an enclosing instance, as in record.new
     * Area(), and each Area keeps a hidden reference to that instance.
     */
    public class Area {

        public String getName() {
            return name;
        }
        public int getId() {
            return id;
        }
        public int getCountry_id() {
            return country_id;
        }
        public int getState_id() {
            return state_id;
        }
        public int getCity_id() {
            return city_id;
        }
        public int getStatus() {
            return status;
        }
        public String getCreated_at() {
            return created_at;
        }
        public String getUpdated_at() {
            return updated_at;
        }

        /**
         * Area's fields are public and also exposed through getters that return them unchanged;
         * unset ints read as 0 and unset strings as null.
         */
        public int id;
        public String name;
        public int state_id;
        public int country_id;
        public int city_id;
        public int status;
        public String created_at;
        public String updated_at;
    }
    /**
     * City has public fields only and no accessors; it holds its state and country ids but no
     * city_id of its own.
     */
    public class City {
        public int id;
        public String name;
        public int state_id;
        public int country_id;
        public int status;
        public String created_at;
        public String updated_at;
    }
    /**
     * Apart from its own id, name, status and timestamps, State keeps only a country_id; like
     * City, it has no accessors.
     */
    public class State {
        public int id;
        public String name;
        public int country_id;
        public int status;
        public String created_at;
        public String updated_at;
    }

   /**
    * Country is the smallest nested record and has no parent id; it too needs an enclosing
    * instance to be constructed.
    */
   public class Country {
        public int id;
        public String name;
        public int status;
        public String created_at;
        public String updated_at;
    }
    /**
     * The outer fields are public and mutable, so any holder of the object can change them without
     * going through the setters.
     */
    public int id;
    public String role;
    public String user_type;
    public String customer_id;
    public Country country_id;
    /**
     * Unlike the single nested Country, State and Area, cities come as a list, so one record can
     * carry several City entries or none.
     */
    public List<City> city_id;
    public Area area_id;
    public State state_id;
    public int designation_id;
    public Object sales_person_id;
    public String name;
    public Object customer_reason;
    public Object business_name;
    public Object email;
    public String mobile;
    public Object super_stockist_id;
    public Object gst_image;
    public Object business_image;
    public Object nature_of_business;
    public Object gst_number;
    public String aadhar_number;
    public String aadhar_image;
    public Object pan_number;
    public Object pan_image;
    public Object voter_id_number;
    public Object voter_id_image;
    public Object driving_license_image;
    public Object driving_license_number;
    public Object fssai_number;
    public Object fssai_image;
    public Object latitude;
    public Object longitude;
    public String dob;
    /**
     * dob and sales_person_post are Strings held as given, and no date parsing is done here.
     */
    public String sales_person_post;
    public Object od_amount;
    public String address;
    public String mother_name;
    public String family_details;
    public String qualification;
    public String father_name;
    public String marital_status;
    public String aggreement_file;
    public String document_file;
    public Object email_verified_at;
    public String created_at;
    public String updated_at;
    public String status;
    public Object profile_photo;


}
