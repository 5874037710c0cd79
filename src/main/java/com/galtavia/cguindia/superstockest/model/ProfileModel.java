/*
 * Holds a profile API response as parsed by Gson: a boolean status, a message, and a Data payload
 * whose fields map one-to-one onto snake_case JSON keys through @SerializedName. Data nests
 * Location for the country, State for the state and a list of Area records for areas, while the
 * city value is kept untyped. City describes a city record with its parent state and country ids.
 * There is no logic here, so correctness rests on each annotation matching the key the server
 * sends.
 */
package com.galtavia.cguindia.superstockest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileModel {

    /**
     * Envelope-level success flag; Gson leaves it false when the key is missing, so a missing flag
     * cannot be told apart from an explicit false.
     */
    @SerializedName("status")
    public boolean status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public Data data;

    /**
     * Returns the payload exactly as Gson filled it, which is null when the response carried no
     * "data" key, so callers must check before reading fields.
     */
    public Data getData() {
        return data;
    }

    // Nested class for data object
    public static class Data {
        @SerializedName("id")
        public int id;
        /**
         * The customer identifier is a string, unlike the numeric id above, so it may hold
         * non-digit characters.
         */
        @SerializedName("customer_id")
        public String customerId;
        /**
         * These ids are boxed Integer so that a JSON null stays null instead of becoming 0,
         * letting callers tell an unassigned link from id 0.
         */
        @SerializedName("sales_person_id")
        public Integer salesPersonId;
        @SerializedName("super_stockist_id")
        public Integer superStockistId;
        @SerializedName("designation_id")
        public Integer designationId;
        @SerializedName("user_type")
        public String userType;
        @SerializedName("name")
        public String name;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("email")
        public String email;
        @SerializedName("business_name")
        public String businessName;
        @SerializedName("nature_of_business")
        public String natureOfBusiness;
        /**
         * The amount is kept as text, so callers must parse it before doing arithmetic and handle
         * a blank or malformed value.
         */
        @SerializedName("od_amount")
        public String odAmount;
        @SerializedName("dob")
        public String dob;
        @SerializedName("business_image")
        public String businessImage;
        @SerializedName("profile_photo")
        public String profilePhoto;
        @SerializedName("pan_number")
        public String panNumber;
        @SerializedName("pan_image")
        public String panImage;
        @SerializedName("aadhar_number")
        public String aadharNumber;
        @SerializedName("aadhar_image")
        public String aadharImage;
        @SerializedName("fssai_number")
        public String fssaiNumber;
        @SerializedName("fssai_image")
        public String fssaiImage;
        @SerializedName("gst_number")
        public String gstNumber;
        @SerializedName("gst_image")
        public String gstImage;
        @SerializedName("driving_license_number")
        public String drivingLicenseNumber;
        @SerializedName("driving_license_image")
        public String drivingLicenseImage;
        @SerializedName("voter_id_number")
        public String voterIdNumber;
        @SerializedName("voter_id_image")
        public String voterIdImage;
        /**
         * Although the key ends in "_id", the payload carries a whole country object here, which
         * is why it maps to Location rather than a number.
         */
        @SerializedName("country_id")
        public Location country;
        @SerializedName("state_id")
        public State state;
        /**
         * Typed as Object so Gson accepts whatever shape arrives, building a map for a JSON object
         * and a Double for a number; callers must check the runtime type before casting.
         */
        @SerializedName("city_id")
        public Object city;
        /**
         * The area key carries a JSON array, so the profile can link to several areas at once.
         */
        @SerializedName("area_id")
        public List<Area> areaId;
        @SerializedName("address")
        public String address;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("customer_reason")
        public String customerReason;
        /**
         * Record-level numeric status, separate from the envelope's boolean status above.
         */
        @SerializedName("status")
        public int status;
        @SerializedName("document_file")
        public String documentFile;
        /**
         * The JSON key must keep this exact spelling to match the payload even though the Java
         * name differs; changing the annotation would leave the field null.
         */
        @SerializedName("aggreement_file")
        public String agreementFile;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("role")
        public String role;
    }

    // Nested class for country_id
    public static class Location {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("status")
        public int status;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
    }

    // Nested class for state_id
    public static class State {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("country_id")
        public int countryId;
        @SerializedName("status")
        public int status;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
    }

    /**
     * A city record linked upward by state and country ids, with the same status and timestamp
     * fields as the other location records.
     */
    public static class City {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("state_id")
        public int stateId;
        @SerializedName("country_id")
        public int countryId;
        @SerializedName("status")
        public int status;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
    }

    /**
     * An area is the finest location level and carries ids for its city, state and country.
     */
    public static class Area {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("city_id")
        public int cityId;
        @SerializedName("state_id")
        public int stateId;
        @SerializedName("country_id")
        public int countryId;
        @SerializedName("status")
        public int status;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
    }
}
