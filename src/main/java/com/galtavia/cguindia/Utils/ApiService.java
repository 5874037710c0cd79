/*
 * Declares the REST endpoints that Retrofit turns into Call objects, each on a relative path
 * resolved against the base URL of the Retrofit instance that creates the service. Most methods
 * take the Authorization header as a parameter, so the caller supplies the token on every request;
 * login and checkUser send none. Requests take three shapes: form-encoded fields, multipart parts
 * with optional file uploads, and JSON bodies written by the Gson converter. Replies are parsed
 * into model classes, except where raw ResponseBody or Void is returned. Several paths are
 * declared twice with different parameters or response types, so the method a caller picks decides
 * how the reply is parsed.
 */
package com.galtavia.cguindia.Utils;

import com.galtavia.cguindia.Distributor.model.MonthlySalesDistributorModel;
import com.galtavia.cguindia.Model.LocationResponse;
import com.galtavia.cguindia.Model.LoginResponse;
import com.galtavia.cguindia.Model.OrderResponseModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;
import com.galtavia.cguindia.retailer.model.ComplaintTrackingModel;
import com.galtavia.cguindia.retailer.model.retailerDistributerListModel;
import com.galtavia.cguindia.salesperson.Model.AttendanceResponseModel;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.BeatPlanResponse;
import com.galtavia.cguindia.salesperson.Model.CartResponse;
import com.galtavia.cguindia.salesperson.Model.CategoryResponse;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.Model.ExpenseModel;
import com.galtavia.cguindia.salesperson.Model.MonthlySalesResponse;
import com.galtavia.cguindia.salesperson.Model.MyComplaintResponse;
import com.galtavia.cguindia.salesperson.Model.MySPBeatPlanModel;
import com.galtavia.cguindia.salesperson.Model.PopupImageResponse;
import com.galtavia.cguindia.salesperson.Model.ProductResponse;
import com.galtavia.cguindia.salesperson.Model.SPMySalePersonResponse;
import com.galtavia.cguindia.salesperson.Model.SalesMonthlyResponse;
import com.galtavia.cguindia.salesperson.Model.SalesReportResponse;
import com.galtavia.cguindia.salesperson.Model.SalespersonDashboardResponse;
import com.galtavia.cguindia.salesperson.Model.ViewBeatPlanModel;
import com.galtavia.cguindia.salesperson.fragment.SPLocationFragment;
import com.galtavia.cguindia.superstockest.model.CheckUserResponse;
import com.galtavia.cguindia.superstockest.model.DashboardResponse;
import com.galtavia.cguindia.superstockest.model.LedgerModel;
import com.galtavia.cguindia.superstockest.model.PageResponse;
import com.galtavia.cguindia.superstockest.model.ProfileModel;
import com.galtavia.cguindia.superstockest.model.StockModel;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Sent without an Authorization header, so it can run before any token exists. All four values
     * go as form fields, and Retrofit leaves out any field whose value is null rather than sending
     * it empty.
     */
    @FormUrlEncoded
    @POST("login")
            Call<LoginResponse> login(
            @Field("user_type") String userType,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("fcm_id") String fcmToken);

    /**
     * Shares the dashboard-data path with getDashboardData below. This method parses the reply
     * into the salesperson model, so the method chosen decides which model the JSON must fit.
     */
    @POST("dashboard-data")
    Call<SalespersonDashboardResponse> getSalespersonDashboard(
            @Header("Authorization") String authToken
    );

    @POST("dashboard-data")
    Call<DashboardResponse> getDashboardData(
            @Header("Authorization") String authToken
    );

    /**
     * Each RequestBody is sent as a part named by its annotation. The six MultipartBody.Part
     * arguments carry their own part names and file content, and Retrofit skips a null part of
     * either kind, so optional documents can be passed as null.
     */
    @Multipart
    @POST("create-retailer")
    Call<DistributorResponseModel> createRetailer(
            @Header("Authorization") String authHeader,
            @Part("name") RequestBody name,
            @Part("mobile") RequestBody mobile,
            @Part("password") RequestBody password,
            @Part("mother_name") RequestBody motherName,
            @Part("father_name") RequestBody fatherName,
            @Part("dob") RequestBody dob,
            @Part("family_details") RequestBody familyDetails,
            @Part("marital_status") RequestBody maritalStatus,
            @Part("country_id") RequestBody countryId,
            @Part("state_id") RequestBody stateId,
            @Part("city_id") RequestBody cityId,
            @Part("area_id") RequestBody areaId,
            @Part("sales_person_id") RequestBody salesPersonId,
            @Part("address") RequestBody address,
            @Part("wallet_amount") RequestBody walletAmount,
            @Part("aadhar_number") RequestBody aadharNumber,
            @Part("pan_number") RequestBody panNumber,
            @Part("voter_id_number") RequestBody voterIdNumber,
            @Part("driving_license_number") RequestBody drivingLicenseNumber,
            @Part("qualification") RequestBody qualification,
            @Part("personal_document") RequestBody personalDocument,
            @Part MultipartBody.Part passportPhoto,
            @Part MultipartBody.Part idProof,
            @Part MultipartBody.Part addressProof,
            @Part MultipartBody.Part panVoterProof,
            @Part MultipartBody.Part drivingLicenseProof,
            @Part MultipartBody.Part cheque
    );


    /**
     * Text fields and their proof files are interleaved, so callers must pass arguments in exactly
     * this sequence. Swapping two RequestBody values compiles but sends each value under the
     * other's name.
     */
    @Multipart
    @POST("create-distributor")
    Call<DistributorResponseModel> createDistributor(
            @Header("Authorization") String authToken,
            @Part("customer_reason") RequestBody customerReason,
            @Part("business_name") RequestBody businessName,
            @Part("nature_of_business") RequestBody natureOfBusiness,

            @Part MultipartBody.Part businessProof,     // file

            @Part("gst_number") RequestBody gstNumber,

            @Part MultipartBody.Part gstProof,         // file

            @Part("pan_number") RequestBody panNumber,

            @Part MultipartBody.Part panProof,         // file

            @Part("fssai_number") RequestBody fssaiNumber,

            @Part MultipartBody.Part fssaiProof,      // file

            @Part("wallet_amount") RequestBody walletAmount,
            @Part("name") RequestBody name,
            @Part("mobile") RequestBody mobile,
            @Part("password") RequestBody password,
            @Part("dob") RequestBody dob,
            @Part("country_id") RequestBody countryId,
            @Part("state_id") RequestBody stateId,
            @Part("city_id") RequestBody cityId,
            @Part("super_stockist_id") RequestBody superStockistId,
            @Part("address") RequestBody address,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part MultipartBody.Part passportPhoto,   // File

            @Part MultipartBody.Part cancelCheque     // File
    );

    /**
     * Carries the same business and identity data as createDistributor plus customer_id, but all
     * files come after the text fields. The two parameter orders differ, so an argument list built
     * for one does not fit the other.
     */
    @Multipart
    @POST("create-super-stockist")
    Call<DistributorResponseModel> addSuperStockiest(
            @Header("Authorization") String authToken,
            @Part("customer_id") RequestBody customerId,
            @Part("customer_reason") RequestBody customerReason,
            @Part("business_name") RequestBody businessName,
            @Part("nature_of_business") RequestBody natureOfBusiness,
            @Part("gst_number") RequestBody gstNumber,
            @Part("pan_number") RequestBody panNumber,
            @Part("fssai_number") RequestBody fssaiNumber,
            @Part("wallet_amount") RequestBody walletAmount,
            @Part("name") RequestBody name,
            @Part("mobile") RequestBody mobile,
            @Part("password") RequestBody password,
            @Part("dob") RequestBody dob,
            @Part("address") RequestBody address,
            @Part("country_id") RequestBody countryId,
            @Part("state_id") RequestBody stateId,
            @Part("city_id") RequestBody cityId,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,

            @Part MultipartBody.Part businessProof,
            @Part MultipartBody.Part gstProof,
            @Part MultipartBody.Part panProof,
            @Part MultipartBody.Part fssaiProof,
            @Part MultipartBody.Part passportPhoto,
            @Part MultipartBody.Part cancelCheque
    );


    // change password
    @Multipart
    @POST("change-password")
    Call<DistributorResponseModel> changePassword(
            @Header("Authorization") String authHeader,
            @Part("user_type") RequestBody userType,
            @Part("mobile") RequestBody mobile,
            @Part("password") RequestBody password,
            @Part("password_confirmation") RequestBody passwordConfirmation
    );

    @GET("category")
    Call<CategoryResponse> getCategory(
            @Header("Authorization") String authToken
    );

    /**
     * category_id travels as a form field in the POST body, not as a query string, and a null
     * value is omitted.
     */
    @FormUrlEncoded
    @POST("products")
    Call<ProductResponse> getProducts(
            @Header("Authorization") String authToken,
            @Field("category_id") String categoryId
    );

    @GET("banner")
    Call<BannerResponse> getBanners(
            @Header("Authorization") String authToken
    );

    @GET("popup-image")
    Call<PopupImageResponse> getPopupImage(
            @Header("Authorization") String authToken
    );
    /**
     * Ints go out as their decimal text. This changes the server's cart only; nothing here updates
     * CartManager's in-memory map.
     */
    @FormUrlEncoded
    @POST("add-or-update-cart")
    Call<DistributorResponseModel> addOrUpdateCart(
            @Header("Authorization") String authToken,
            @Field("product_id") int productId,
            @Field("quantity") int quantity
    );

    /**
     * Like the other bodiless POSTs here, Retrofit sends an empty request body, and only the
     * header identifies the caller.
     */
    @POST("my-cart")
    Call<CartResponse> getMyCart(
            @Header("Authorization") String authToken
    );

    @FormUrlEncoded
    @POST("remove-cart")
    Call<DistributorResponseModel> removeCart(
            @Header("Authorization") String authToken,
            @Field("cart_id") int cartId
    );

    /**
     * discount_value is sent as the double's Java string form, so 10 goes out as 10.0.
     * discount_type is passed through as given.
     */
    @FormUrlEncoded
    @POST("add-discount")
    Call<DistributorResponseModel> addDiscount(
            @Header("Authorization") String token,
            @Field("cart_id") int cartId,
            @Field("discount_type") String discountType,
            @Field("discount_value") double discountValue
    );

    /**
     * Shares the checkout path with getcheckout below; this variant sends no retailer_id and posts
     * an empty body.
     */
    @POST("checkout")
    Call<DistributorResponseModel> checkout(
            @Header("Authorization") String authToken
    );

    /**
     * The type field selects which page the server returns; nothing here limits its value.
     */
    @FormUrlEncoded
    @POST("pages")
    Call<PageResponse> getPage(
            @Header("Authorization") String token,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("get-orders")
    Call<OrderResponseModel> getOrders(
            @Header("Authorization") String authHeader,
            @Field("user_type") String userType,
            @Field("order_type") String orderType
    );

    /**
     * Each map entry becomes one multipart part named by its key, so the caller decides which
     * fields are sent. Retrofit rejects a null map, a null key or a null value with an exception
     * when the call is built.
     */
    @Multipart
    @POST("update-order-status")
    Call<DistributorResponseModel> updateOrderStatusDynamic(
            @Header("Authorization") String authToken,
            @PartMap Map<String, RequestBody> params
    );

    /**
     * Uses the same part-map form as updateOrderStatusDynamic, so the set of beat-plan fields is
     * assembled by the caller rather than fixed here.
     */
    @Multipart
    @POST("add-beat-plan")
    Call<DistributorResponseModel> addBeatPlan(
            @Header("Authorization") String authToken,
            @PartMap Map<String, RequestBody> partMap
    );

    /**
     * Same path as checkout above; the only difference is the retailer_id form field, which
     * carries the value passed as userId.
     */
    @FormUrlEncoded
    @POST("checkout")
    Call<DistributorResponseModel> getcheckout(
            @Header("Authorization") String authToken,
            @Field("retailer_id") String userId
    );

    @POST("location")
    Call<LocationResponse> getLocations(
            @Header("Authorization") String authToken
    );

    @FormUrlEncoded
    @POST("set-default-area")
    Call<DistributorResponseModel> setDefaultArea(
            @Header("Authorization") String authToken,
            @Field("area_id") int areaId
    );

    /**
     * Returns the raw ResponseBody, so the caller parses the reply itself and must close the body.
     * Unlike paymentIn, it sends no payment_method and no proof file.
     */
    @Multipart
    @POST("payment-out")
    Call<ResponseBody> paymentOut(
            @Header("Authorization") String authToken,
            @Part("user_id") RequestBody userId,
            @Part("user_type") RequestBody userType,
            @Part("amount") RequestBody amount,
            @Part("discount_type") RequestBody discountType,
            @Part("discount_value") RequestBody discountValue,
            @Part("payment_reference") RequestBody paymentReference
    );

    /**
     * paymentProof is an unnamed Part, so the MultipartBody.Part must already carry the form name
     * the server expects. Passing null sends the payment without a proof part.
     */
    @Multipart
    @POST("payment-in")
    Call<ResponseBody> paymentIn(
            @Header("Authorization") String token,
            @Part("user_id") RequestBody userId,
            @Part("user_type") RequestBody userType,
            @Part("amount") RequestBody amount,
            @Part("discount_type") RequestBody discountType,
            @Part("discount_value") RequestBody discountValue,
            @Part("payment_method") RequestBody paymentMethod,
            @Part("payment_reference") RequestBody paymentReference,
            @Part MultipartBody.Part paymentProof
    );

    /**
     * Shares the monthly-sales path with getMonthlySales further down; here the reply is parsed
     * into SalesMonthlyResponse instead of the distributor model.
     */
    @POST("monthly-sales")
    Call<SalesMonthlyResponse>  getmonthlySale(
            @Header("Authorization") String authToken
    );

    @POST("wallet-history")
    Call<LedgerModel> getWalletHistory(@Header("Authorization") String authToken);

    @POST("my-complains")
    Call<ComplaintTrackingModel> getMyComplaints(
            @Header("Authorization") String authToken);

    /**
     * Shares the my-profile path with getProfile at the end of the interface, which parses the
     * same reply as LoginResponse instead of ProfileModel.
     */
    @FormUrlEncoded
    @POST("my-profile")
    Call<ProfileModel> getMyProfile(
            @Header("Authorization") String authToken,
            @Field("user_type") String userType
    );

    @POST("my-stock")
    Call<StockModel> getMyStock(
            @Header("Authorization") String authToken);

    /**
     * Like login, this call sends no Authorization header.
     */
    @FormUrlEncoded
    @POST("check-user")
    Call<CheckUserResponse> checkUser(
            @Field("user_type") String userType,
            @Field("mobile") String mobile
    );

    /**
     * Text fields come from the map, each part named by its key, and the image part follows them.
     * The parameter is declared as HashMap, so callers must pass a HashMap rather than any Map.
     */
    @Multipart
    @POST("attendance")
    Call<ResponseBody> markAttendance(
            @Header("Authorization") String token,
            @PartMap HashMap<String, RequestBody> data,
            @Part MultipartBody.Part image
    );
    @POST("get-attendance")
    Call<AttendanceResponseModel> getAttendance(@Header("Authorization") String token);

    /**
     * total_amount is sent separately from ta_amount and da_amount; nothing here checks that it
     * equals their sum.
     */
    @Multipart
    @POST("add-expenses")
    Call<DistributorResponseModel> addExpense(
            @Header("Authorization") String token,
            @Part("from_address") RequestBody fromAddress,
            @Part("to_address") RequestBody toAddress,
            @Part("ta_amount") RequestBody taAmount,
            @Part("da_amount") RequestBody daAmount,
            @Part("total_amount") RequestBody totalAmount,
            @Part("remarks") RequestBody remarks,
            @Part MultipartBody.Part proofImage
    );

    @POST("my-expenses")
    Call<ExpenseModel> getMyExpenses(
            @Header("Authorization") String token
    );

    /**
     * Unlike the form-encoded calls, these three values go URL-encoded in the query string of a
     * POST, with an empty body. A null value drops that query parameter.
     */
    @POST("beat-plan-details")
    Call<ViewBeatPlanModel> getBeatPlan(
            @Header("Authorization") String token,
            @Query("user_type") String userType,
            @Query("user_id") String userId,
            @Query("year_month") String yearMonth
    );

    /**
     * Sends the same user_type, user_id and year_month keys as getBeatPlan plus the new status,
     * but as form fields in the body instead of the query string.
     */
    @FormUrlEncoded
    @POST("update-beat-plan-status")
    Call<MySPBeatPlanModel> updateBeatPlanStatus(
            @Header("Authorization") String token,
            @Field("user_type") String userType,
            @Field("user_id") String userId,
            @Field("year_month") String yearMonth,
            @Field("status") String status
    );

    /**
     * The Gson converter serializes the map into a JSON object, so keys become JSON names and each
     * value is written by its runtime type.
     */
    @POST("edit-stock")
    Call<DistributorResponseModel> updateStockQuantity(
            @Header("Authorization") String authToken,
            @Body Map<String, Object> body
    );

    @POST("area-complain")
    Call<MyComplaintResponse> getAreaComplaints(@Header("Authorization") String token);

    /**
     * Uses the same JSON-map body style as updateStockQuantity.
     */
    @POST("update-area-complain-status")
    Call<DistributorResponseModel> updateAreaComplainStatus(
            @Header("Authorization") String authToken,
            @Body Map<String, Object> body
    );

    @POST("monthly-sales-target")
    @FormUrlEncoded
    Call<MonthlySalesResponse> getMonthlySalesTarget(
            @Header("Authorization") String authToken,
            @Field("user_type") String userType,
            @Field("user_id") String userId
    );

    @FormUrlEncoded
    @POST("my-beat-plan")
    Call<BeatPlanResponse> getMyBeatPlans(
            @Header("Authorization") String authToken,
            @Field("user_type") String userType,
            @Field("user_id") String userId
    );

    @POST("edit-beat-plan")
    Call<DistributorResponseModel> editBeatPlan(
            @Header("Authorization") String authToken,
            @Body RequestBody requestBody
    );

    @FormUrlEncoded
    @POST("my-sales-person")
    Call<SPMySalePersonResponse> getMySalesPerson(
            @Header("Authorization") String authToken,
            @Field("user_type") String userType,
            @Field("user_id") String userId
    );

    /**
     * Reuses the distributor response model for the retailer list, so both replies must share that
     * JSON shape to parse.
     */
    @FormUrlEncoded
    @POST("my-retailer")
    Call<SPMyDistributerResponse> myRetailer(
            @Header("Authorization") String authToken,
            @Field("user_type") String userType,
            @Field("user_id") String userId
    );

    /**
     * Shares the my-distributor path with getMyRetailerDistributors below; only the response model
     * differs.
     */
    @FormUrlEncoded
    @POST("my-distributor")
    Call<SPMyDistributerResponse> getMyDistributors(
            @Header("Authorization") String authToken,
            @Field("user_type") String userType,
            @Field("user_id") String userId
    );


    /**
     * Same request as getMyDistributors, parsed into retailerDistributerListModel instead.
     */
    @FormUrlEncoded
    @POST("my-distributor")
    Call<retailerDistributerListModel> getMyRetailerDistributors(
            @Header("Authorization") String authHeader,
            @Field("user_type") String userType,
            @Field("user_id") String userId
    );


    /**
     * Gson writes the JsonObject as it stands, so its field names and values come entirely from
     * whoever builds it.
     */
    @POST("add-complain")
    Call<DistributorResponseModel> addComplain(
            @Header("Authorization") String authToken,
            @Body JsonObject body
    );

    @POST("monthly-sales")
    Call<MonthlySalesDistributorModel> getMonthlySales(
            @Header("Authorization") String authToken
    );

    /**
     * Parses into the same model as myRetailer and getMyDistributors.
     */
    @FormUrlEncoded
    @POST("created-user-list")
    Call<SPMyDistributerResponse> getCreateUserList(
            @Header("Authorization") String authToken,
            @Field("user_type") String userType
    );

    @POST("my-sales-person-beat-plan")
    Call<BeatPlanResponse> getMySalesPersonBeatPlan(
            @Header("Authorization") String authToken
    );

    @POST("daily-sales-report")
    Call<SalesReportResponse> getDailySalesReport(
            @Header("Authorization") String authToken
    );

    // Visit In
    @FormUrlEncoded
    @POST("visit-retailer")
    Call<ResponseBody> visitInRetailer(
            @Header("Authorization") String authToken,
            @Field("type") String type,
            @Field("retailer_id") int retailerId,
            @Field("visit_date") String visitDate,
            @Field("visit_in_time") String visitInTime
    );

    /**
     * Posts to the same visit-retailer path as visitInRetailer. It repeats visit_in_time and adds
     * the out time, duration and remarks, all sent as strings already formatted by the caller.
     */
    @FormUrlEncoded
    @POST("visit-retailer")
    Call<ResponseBody> visitOutRetailer(
            @Header("Authorization") String authToken,
            @Field("type") String type,
            @Field("retailer_id") int retailerId,
            @Field("visit_date") String visitDate,
            @Field("visit_in_time") String visitInTime,
            @Field("visit_out_time") String visitOutTime,
            @Field("visit_duration") String visitDuration,
            @Field("remarks") String remarks
    );

    /**
     * Call<Void> discards any response body, so the caller learns only success or failure from the
     * status. The coordinates go as Double.toString text.
     */
    @POST("send-location")
    @FormUrlEncoded
    Call<Void> sendLocation(
            @Header("Authorization") String token,
            @Field("latitude") double latitude,
            @Field("longitude") double longitude,
            @Field("address") String address
    );

    /**
     * The reply is parsed into a type declared inside SPLocationFragment.
     */
    @FormUrlEncoded
    @POST("get-super-stockist")
    Call<SPLocationFragment.StockistResponse> getSuperStockist(
            @Header("Authorization") String token,
            @Field("city_id") int cityId
    );

    @FormUrlEncoded
    @POST("my-profile")
    Call<LoginResponse> getProfile(
            @Header("Authorization") String token,
            @Field("user_type") String userType
    );

}
