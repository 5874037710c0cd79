/*
 * Maps one distributor record from a Gson-parsed JSON list, binding snake_case keys to camelCase
 * fields with @SerializedName. Several keys ending in _id hold nested objects rather than numbers:
 * country_id and state_id bind to single CountryModel and StateModel objects, and city_id binds to
 * a list of CityModel. Fields whose JSON shape is not fixed here are typed Object, so Gson picks
 * their Java type from the value it reads: a String, a Double, a map, a list or null. Every field
 * is read through a getter, and no setters exist.
 */
package com.galtavia.cguindia.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SPMyDistributerListNewModel {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("business_name")
    private String businessName;

    /**
     * The amount is kept as text; parse it before doing arithmetic.
     */
    @SerializedName("od_amount")
    private String odAmount;

    @SerializedName("address")
    private String address;

    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("status")
    private int status;

    /**
     * The key is country_id, but the value binds as an object with id and name; a bare number here
     * makes Gson fail with a syntax error.
     */
    @SerializedName("country_id")
    private CountryModel country;

    /**
     * Same rule as country: state_id must be an object or null.
     */
    @SerializedName("state_id")
    private StateModel state;

    @SerializedName("role")
    private String role;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("customer_id")
    private String customerId;

    /**
     * Unlike country and state, city_id is a JSON array of objects, so one record can carry
     * several cities; a single object here would fail to parse.
     */
    @SerializedName("city_id")
    private List<CityModel> city;

    /**
     * Elements are untyped, so each area arrives in Gson's generic form, such as a map for a JSON
     * object, and callers must convert it themselves.
     */
    @SerializedName("area_id")
    private List<Object> areaList;

    /**
     * Typed Object, so a numeric id comes back as a Double, for example 12.0, not an Integer; null
     * or a missing key leaves the field null.
     */
    @SerializedName("super_stockist_id")
    private Object superStockistId;

    @SerializedName("designation_id")
    private Object designationId;

    @SerializedName("sales_person_id")
    private Object salesPersonId;

    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("created_by")
    private int createdBy;

    /**
     * A JSON string becomes a String, and JSON null stays null.
     */
    @SerializedName("email")
    private Object email;

    @SerializedName("customer_reason")
    private String customerReason;

    @SerializedName("nature_of_business")
    private String natureOfBusiness;

    /**
     * Image and file fields are Object, so their Java type follows the JSON value: a string
     * becomes a String, and an object becomes a map.
     */
    @SerializedName("business_image")
    private Object businessImage;

    /**
     * gst, pan and fssai numbers are typed String, while the aadhar, voter id and driving license
     * numbers are Object and need a cast or toString.
     */
    @SerializedName("gst_number")
    private String gstNumber;

    @SerializedName("gst_image")
    private Object gstImage;

    @SerializedName("aadhar_number")
    private Object aadharNumber;

    @SerializedName("aadhar_image")
    private Object aadharImage;

    @SerializedName("pan_number")
    private String panNumber;

    @SerializedName("pan_image")
    private Object panImage;

    @SerializedName("voter_id_number")
    private Object voterIdNumber;

    @SerializedName("voter_id_image")
    private Object voterIdImage;

    @SerializedName("driving_license_number")
    private Object drivingLicenseNumber;

    @SerializedName("driving_license_image")
    private Object drivingLicenseImage;

    @SerializedName("fssai_number")
    private String fssaiNumber;

    @SerializedName("fssai_image")
    private Object fssaiImage;

    /**
     * Kept as raw text; no date parsing happens here.
     */
    @SerializedName("dob")
    private String dob;

    @SerializedName("sales_person_post")
    private Object salesPersonPost;

    /**
     * Coordinates are text; Double.parseDouble on them throws NumberFormatException for
     * non-numeric text and NullPointerException for null.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("profile_photo")
    private Object profilePhoto;

    @SerializedName("mother_name")
    private Object motherName;

    @SerializedName("father_name")
    private Object fatherName;

    @SerializedName("family_details")
    private Object familyDetails;

    @SerializedName("marital_status")
    private Object maritalStatus;

    @SerializedName("qualification")
    private Object qualification;

    @SerializedName("document_file")
    private Object documentFile;

    @SerializedName("aggreement_file")
    private Object aggreementFile;

    @SerializedName("email_verified_at")
    private Object emailVerifiedAt;

    /**
     * Timestamps stay as strings in whatever format the JSON carries.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;


    // ================= GETTERS =================

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getOdAmount() {
        return odAmount;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Null when country_id is missing or null in the JSON.
     */
    public CountryModel getCountry() {
        return country;
    }

    public StateModel getState() {
        return state;
    }

    public String getRole() {
        return role;
    }

    public String getUserType() {
        return userType;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * May be null when city_id is absent, so check before iterating.
     */
    public List<CityModel> getCity() {
        return city;
    }

    /**
     * Returns the list as parsed; the type of each element depends on how Gson read it.
     */
    public List<Object> getAreaList() {
        return areaList;
    }

    public Object getSuperStockistId() {
        return superStockistId;
    }

    public Object getDesignationId() {
        return designationId;
    }

    /**
     * To use this as a number, cast to Number and call intValue, because a JSON number arrives as
     * a Double.
     */
    public Object getSalesPersonId() {
        return salesPersonId;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public Object getEmail() {
        return email;
    }

    public String getCustomerReason() {
        return customerReason;
    }

    public String getNatureOfBusiness() {
        return natureOfBusiness;
    }

    public Object getBusinessImage() {
        return businessImage;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public Object getGstImage() {
        return gstImage;
    }

    public Object getAadharNumber() {
        return aadharNumber;
    }

    public Object getAadharImage() {
        return aadharImage;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public Object getPanImage() {
        return panImage;
    }

    public Object getVoterIdNumber() {
        return voterIdNumber;
    }

    public Object getVoterIdImage() {
        return voterIdImage;
    }

    public Object getDrivingLicenseNumber() {
        return drivingLicenseNumber;
    }

    public Object getDrivingLicenseImage() {
        return drivingLicenseImage;
    }

    public String getFssaiNumber() {
        return fssaiNumber;
    }

    public Object getFssaiImage() {
        return fssaiImage;
    }

    public String getDob() {
        return dob;
    }

    public Object getSalesPersonPost() {
        return salesPersonPost;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Object getProfilePhoto() {
        return profilePhoto;
    }

    public Object getMotherName() {
        return motherName;
    }

    public Object getFatherName() {
        return fatherName;
    }

    public Object getFamilyDetails() {
        return familyDetails;
    }

    public Object getMaritalStatus() {
        return maritalStatus;
    }

    public Object getQualification() {
        return qualification;
    }

    public Object getDocumentFile() {
        return documentFile;
    }

    public Object getAggreementFile() {
        return aggreementFile;
    }

    public Object getEmailVerifiedAt() {
        return emailVerifiedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }


    // ================= INNER MODELS =================

    public class CountryModel {
        /**
         * Binds only id and name from the country_id object; Gson skips any other keys in that
         * object.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public class StateModel {
        /**
         * Binds only id and name from the state_id object.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public class CityModel {
        /**
         * One element of the city_id array, with only id and name bound.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public class AreaModel {
        /**
         * Same id-and-name shape as the other inner models.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
