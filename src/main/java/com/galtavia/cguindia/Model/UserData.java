/*
 * Holds one user record parsed by Gson. Most public fields bind under their own snake_case names,
 * and @SerializedName appears only on area_id and on the nested Area fields. area_id is a list of
 * Area objects, state_id and country_id bind to StateId and CountryId objects, and city_id stays a
 * raw JsonElement.
 */
package com.galtavia.cguindia.Model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserData {

    public int id;

    @SerializedName("area_id")
    public List<UserData.Area> area_id;
    public String name;
    public String mobile;
    /**
     * The amount is text; parse it before doing arithmetic.
     */
    public String od_amount;
    public String role;
    public String user_type;
    public String customer_id;
    /**
     * JsonElement accepts any JSON shape, so callers must test isJsonArray, isJsonObject or
     * isJsonPrimitive before reading; a missing key leaves the field null.
     */
    public JsonElement city_id;
    /**
     * Boxed Integer ids stay null when the key is null or missing, unlike the primitive id and
     * status, which read as 0.
     */
    public Integer super_stockist_id;
    public Integer designation_id;
    public Integer sales_person_id;
    public String email;
    public String customer_reason;
    public String business_name;
    public String nature_of_business;
    public String business_image;
    public String gst_number;
    public String gst_image;
    public String aadhar_number;
    public String aadhar_image;
    public String pan_number;
    public String pan_image;
    public String voter_id_number;
    public String voter_id_image;
    public String driving_license_number;
    public String driving_license_image;
    public String fssai_number;
    public String fssai_image;
    public String dob;
    public String sales_person_post;
    public String latitude;
    public String longitude;
    public String profile_photo;
    public String mother_name;
    public String father_name;
    public String family_details;
    public String marital_status;
    public String qualification;
    public String document_file;
    public String aggreement_file;
    public String email_verified_at;
    public String address;
    public int status;
    /**
     * state_id and country_id must be JSON objects here; a bare number would fail to parse.
     */
    public StateId state_id;
    public CountryId country_id;
    public String created_at;
    public String updated_at;

    public static class Area {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("city_id")
        public int cityId;

        /**
         * Each area repeats its state and country ids alongside city_id, so it can be placed
         * without looking up its city.
         */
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
