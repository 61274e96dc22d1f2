/*
 * Declares the HTTP endpoints of the app as a Retrofit interface whose methods only describe
 * requests. Methods with a fixed path resolve it against the base URL of the Retrofit instance
 * that creates the interface. Methods taking an @Url argument get their whole target at call time,
 * so hosts or paths chosen at runtime use the same client. Each method returns an unexecuted Call
 * that the caller must execute or enqueue once. @Query values are URL-encoded and appended to the
 * URL, and @Body objects are serialized by the converter configured on that Retrofit instance.
 */
package com.solravia.iceadvance.network;

import com.solravia.iceadvance.holders.ADUserLoginResponse;
import com.solravia.iceadvance.holders.AddUserHolder;
import com.solravia.iceadvance.holders.CatalogFilterHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.CloudShareModel;
import com.solravia.iceadvance.holders.CloudShareResponseModel;
import com.solravia.iceadvance.holders.ConsolidatedHolder;
import com.solravia.iceadvance.holders.ERPHolder;
import com.solravia.iceadvance.holders.ExistingMapHolder;
import com.solravia.iceadvance.holders.ExtraERPResponseModel;
import com.solravia.iceadvance.holders.ExtraMismatchReportHolder;
import com.solravia.iceadvance.holders.ForgotPasswordHolder;
import com.solravia.iceadvance.holders.GetSoldItemsHolder;
import com.solravia.iceadvance.holders.LocZoneRequestHolder;
import com.solravia.iceadvance.holders.LocationZoneHolder;
import com.solravia.iceadvance.holders.MainTransferHolder;
import com.solravia.iceadvance.holders.MisCompareMainHolder;
import com.solravia.iceadvance.holders.MismatchDetailHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.MissCompareBodyHolder;
import com.solravia.iceadvance.holders.PendingLocationHolder;
import com.solravia.iceadvance.holders.RcvLocQty;
import com.solravia.iceadvance.holders.ReactivationHolder;
import com.solravia.iceadvance.holders.RegionHolder;
import com.solravia.iceadvance.holders.RegisterDeviceModel;
import com.solravia.iceadvance.holders.RequestCatalogHolder;
import com.solravia.iceadvance.holders.SaveEmailConfigHolder;
import com.solravia.iceadvance.holders.SaveMapHolder;
import com.solravia.iceadvance.holders.SerialTHSHolder;
import com.solravia.iceadvance.holders.SoldItemByMistakeHolder;
import com.solravia.iceadvance.holders.SoldItemHolder;
import com.solravia.iceadvance.holders.SoldReportHolder;
import com.solravia.iceadvance.holders.StockCheckConsolidatedHolder;
import com.solravia.iceadvance.holders.StockCheckDetails;
import com.solravia.iceadvance.holders.StockReportMainHolder;
import com.solravia.iceadvance.holders.SuccessReponseModel;
import com.solravia.iceadvance.holders.ThirdChildHolder;
import com.solravia.iceadvance.holders.TrLocQty;
import com.solravia.iceadvance.holders.TransferMainHolder;
import com.solravia.iceadvance.holders.UserDataHolder;
import com.solravia.iceadvance.holders.ZoneMissingHolder;
import com.solravia.iceadvance.ui.activity.bluetooth.MessageSuccessResponseModel;
import com.solravia.iceadvance.ui.activity.bluetooth.StockCountResponseModel;
import com.solravia.iceadvance.ui.activity.bluetooth.TermsResponseModel;
import com.solravia.iceadvance.ui.activity.login.ClientUIDResponseModel;
import com.solravia.iceadvance.ui.activity.login.LoginResponseModel;
import com.solravia.iceadvance.ui.activity.login.PermissionResponseModel;
import com.solravia.iceadvance.ui.activity.register.RegisterRequestModel;
import com.solravia.iceadvance.ui.fragment.dashboard.MissingCategoryDashboardHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APICall {

    @GET
    Call<HashMap<String,String>> getLocationWithUrl(@Url String url);

    /**
     * The response body is converted to one String by the configured converter, so how plain text
     * is read depends on that converter.
     */
    @GET
    Call<String> connectERP(@Url String url);


    @GET
    Call<List<String>> getClientColumns(@Url String url);

    @POST
    Call<List<CloudHolder>> GetStockWithTextByType(@Url String url);

    @GET
    Call<List<String>> getLocationSuntechSuperUser(@Url String url);

    @GET
    Call<List<String>> getApiForMalabar(@Url String url);

    @GET
    Call<HashMap<String,String>> GetStockPoint(@Url String url);

    @GET
    Call<HashMap<String,String>> getWinGoldSuperUserLoc(@Url String url);

    /**
     * For example, checkUserName("abc") requests IsUserRegisteredAlready?User_Name=abc and
     * converts the reply to a Boolean.
     */
    @GET("IsUserRegisteredAlready")
    Call<Boolean> checkUserName(@Query("User_Name") String userName);

    @POST("ForgotPassword")
    Call<Boolean> forgotPassowrd(@Body ForgotPasswordHolder forgotPasswordHolder);

    @GET("GetLocation")
    Call<HashMap<String,String>> getLocationForErp(@Query("User_Name") String userName);

    @GET("GetUsersWithLastLoginDate")
    Call<UserDataHolder> callGetUsersWithLastLoginDate(@Query("User_Name") String user);

    /**
     * Each keyValue entry becomes its own query parameter after url, and requestCatalogHolder is
     * sent as the body. A null map, key or value makes Retrofit throw IllegalArgumentException
     * when the request is built.
     */
    @POST
    Call<ArrayList<CloudHolder>> getPageWiseStock(@Url String url, @QueryMap Map<String,String> keyValue,
                                                  @Body RequestCatalogHolder requestCatalogHolder);


    @GET
    Call<String[]> getLocationIE(@Url String url);

    @POST
    @Streaming
    Call<ResponseBody> downloadWingoldWithLoc(@Url String url, @Body HashMap<String,String> itemDetails);

    /**
     * customerID travels as the serialized request body, not as a query parameter.
     */
    @POST
    Call<TransferMainHolder> getTransferCount(@Url String url,@Body String customerID);

    @POST
    Call<String[]> GetTransferedItemCode(@Url String url, @Body MainTransferHolder mainTransferHolder);


    @GET("GetLocation_StdVersion")
    Call<List<String>> getLocation_StdVersion(@Query("User_Name") String user);

    @GET
    Call<String[]> GetSoldItems(@Url String Url);


    @GET
    Call<String[]>GetSoldItemsBetweenDates(@Url String url);

    /**
     * loc and date are appended to url as Location and Date, and strArray is the body. A null loc
     * or date is left out of the query instead of being sent empty.
     */
    @POST
    Call<SoldItemHolder[]>GetSoldSummary(@Url String url, @Query("Location") String loc, @Query("Date") String date, @Body String[] strArray);

    @GET
    Call<ArrayList<String>>GetTransferItems(@Url String url);

    @POST
    Call<TrLocQty[]>getTransfer(@Url String url,@Body MainTransferHolder mainTransferHolder);

    @GET
    Call<MainTransferHolder>getTransferFromErp(@Url String url);

    @POST
    Call<RcvLocQty[]>getTransferReceived(@Url String url,@Body MainTransferHolder mainTransferHolder);

    @POST
    Call<CloudHolder[]>getTransferedList(@Url String Url,@Body GetSoldItemsHolder strArray);


    @POST
    Call<CatalogFilterHolder> getFilterValues(@Url String url, @Body HashMap<String,String> map);

    @POST
    Call<List<ExtraERPResponseModel>>getExtraERPStatus(@Url String url,@Body List<String> barcodes);

    /**
     * Call<Object> leaves the response shape to the converter, so callers cannot rely on a
     * specific result type.
     */
    @POST("SaveMapping")
    Call<Object>SaveMapping(@Body SaveMapHolder saveMapData);

    @GET("GetClientMapping")
    Call<ExistingMapHolder> getClientMapping(@Query("User_Name")String userName);

    @GET
    Call<HashMap<String,String>> getSavedMappings(@Url String url);

    @POST("RegisterUser")
    Call<String> registerNewUser(@Body RegisterRequestModel model);


    @GET("ValidateUserClientUID")
    Call<ClientUIDResponseModel> validateClientUid(@Query("User_Name") String uid);

    @GET("ValidateUser")
    Call<LoginResponseModel> validateUser(@Query("User_Name") String uid);

    @GET("GetTermsAndCondition")
    Call<TermsResponseModel>getTerms(@Query("ClientUid") String clientUid);

    @POST("SaveZone")
    Call<Object>saveLocZone(@Body LocZoneRequestHolder locZoneRequestHolder);

    @GET("GetUserEmailConfig")
    Call<SaveEmailConfigHolder> getEmailConfig(@Query("User_Name")String username);

    /**
     * The same SaveEmailConfigHolder type that getEmailConfig returns is posted back as the body,
     * with the user given in the query.
     */
    @POST("updateEmailConfig")
    Call<SuccessReponseModel>saveEmailConfig(@Query("User_Name") String user,@Body SaveEmailConfigHolder savedData);


    /**
     * The lower-case user_name key is sent exactly as written, so it differs from the User_Name
     * key used by most other endpoints.
     */
    @POST("ClearMapping")
    Call<String> clearMappingApi(@Query("user_name")String userName);


    /**
     * For example, ("u1", "app") yields GetModulesPermission?User_Name=u1&AppName=app.
     */
    @GET("GetModulesPermission")
    Call<PermissionResponseModel> callPermissionApi(@Query("User_Name")String userName,
                                                    @Query("AppName")String appName);

    @GET("GetModules")
    Call<List<ThirdChildHolder>> callGetModules(@Query("User_Name")String userName);

    /**
     * Two query keys tell the acting user from the target user. For example, ("admin", "sub1",
     * list) yields updateModulePermission?User_Name=admin&user=sub1 with list as the body.
     */
    @POST("updateModulePermission")
    Call<Object> updateModulePermission(@Query("User_Name")String user,@Query("user")String subUser,
                                        @Body List<String> sports);

    @GET("GetRegionAndClusterMngrs")
    Call<List<RegionHolder>> getRegionAndCluster(@Query("User_Name")String userName);

    /**
     * The five parameters are appended in declaration order. Any null one is omitted, so a null
     * cluster leaves clusterMngr out of the URL. Date strings go unchanged apart from URL
     * encoding, so callers must format them as the server expects.
     */
    @GET("GetConsolidateReportByZoneAndClusterMng")
    Call<List<ConsolidatedHolder>>getConsolidatedDataRegionCluster(@Query("User_Name")String userName,
                                                                   @Query("from_date_time")String fromDate,
                                                                   @Query("to_date_time")String toDate,
                                                                   @Query("Zone")String regions,
                                                                   @Query("clusterMngr")String cluster);

    @GET("GetCustomViewConfig")
    Call<HashMap<String,String>>getCustomViewConfig(@Query("User_Name")String userName);

    @POST("Save_CustomViewConfig")
    Call<SuccessReponseModel> saveCustomizeViewConfig(@Query("User_Name")String userName,
                                                      @Body HashMap<String,String> prefs);

    /**
     * The URL gets SubUser_Name first and User_Name second, following declaration order.
     */
    @GET("GetSubUserSettings")
    Call<HashMap<String,String>>getSubUserSettings(@Query("SubUser_Name")String subUser,
                                                   @Query("User_Name")String userName);


    @POST("Save_SubUserSettings")
    Call<SuccessReponseModel> saveSubUserSettings(@Query("SubUser_Name")String subUser, @Query("User_Name")String userName,
                                                  @Body HashMap<String,String> map);

    /**
     * The deletion is requested through a GET, with both users passed only as query parameters.
     */
    @GET("DeleteSubLevelUser")
    Call<String>deleteSubLevelUser(@Query("User_Name")String userName,@Query("user")String userUserNameToDelete);


    /**
     * The permission map is the body, while the acting user and sub-user go in the query like the
     * other update endpoints.
     */
    @POST("updateStockPointPermission")
    Call<Object> updateStockPointPermission(@Query("User_Name")String user,
                                            @Query("user")String subUser, @Body HashMap<String,String> pnt);

    @POST("DeleteZone")
    Call<Object>deleteZone(@Body LocZoneRequestHolder locZoneRequestHolder);


    @POST("updateLocationPermission")
    Call<Object>updateLocationPermission(@Query("User_Name")String user,@Query("user")String subUser,
                                         @Body HashMap<String,String> loc);

    /**
     * Like GetStockWithTextByType, this POST has no body, so its inputs must be carried in url.
     */
    @POST
    Call<List<CloudHolder>>loadStock(@Url String url);

    @POST("RegisterUserFromSuperuser")
    Call<String>postRegisterUserFromSuperuser(@Body AddUserHolder addUserHolder);

    /**
     * The list is posted as the body, and the user is named through the lower-case user_name query
     * key.
     */
    @POST("Get_FoundZoneDetails")
    Call<List<ZoneMissingHolder>>getFoundZoneDetails(@Query("user_name") String userName,
                                                     @Body ArrayList<String> data);

    @POST
    Call<List<CloudHolder>>getExtraItemDetails(@Url String url, @Body MismatchDetailHolder items);

    @GET("GetStockCheckCount")
    Call<StockCountResponseModel>getStockCount(@Query("User_Name")String userName);

    /**
     * Posts to a fixed path; stockCheckReportAdvance below sends the same query and body to a url
     * chosen at runtime.
     */
    @POST("StockCheckReport_AdvancedIce")
    Call<String> stockCheckReport(@Query("StockLoadLocation")String location,
                                  @Body StockCheckDetails stockDetails);

    @POST
    Call<String> stockCheckReportAdvance(@Url String url,
                                         @Query("StockLoadLocation")String location,
                                         @Body StockCheckDetails stockDetails);

    @GET("GetConsolidateStockCheckReports_IE_IceAdv")
    Call<List<ConsolidatedHolder>> getConsolidatedReport(@Query("from_date_time") String from, @Query("to_date_time") String to,
                                           @Query("Username") String subLevelUser);

    /**
     * isIgnoreDate is a primitive, so it is never omitted and is rendered as true or false. The
     * nullable String parameters are dropped when null.
     */
    @GET("GetStockCheckTransaction_AdvancedIce")
    Call<List<StockReportMainHolder>> getStockCheckTransaction(@Query("location")String location,
                                                               @Query("FromDate") String fromDate,
                                                               @Query("ToDate") String toDate,
                                                               @Query("User_Name") String subLevelUser,
                                                               @Query("IgnoreDate") boolean isIgnoreDate);

    /**
     * Takes the same parameters as getStockCheckTransaction without IgnoreDate, so that flag is
     * never sent to this runtime url.
     */
    @GET
    Call<List<StockReportMainHolder>> getStockCheckTransactionAdvance(@Url String url,
                                                                      @Query("location")String location,
                                                                      @Query("FromDate") String fromDate,
                                                                      @Query("ToDate") String toDate,
                                                                      @Query("User_Name") String subLevelUser);

    /**
     * Looks up one transaction by TID, narrowed by a Status string and the requesting user.
     */
    @GET("GetStockCheckTransactionDetails")
    Call<List<MismatchTags>>getStockCheckTransactionDetails(@Query("TID")String id,
                                                            @Query("Status")String status,
                                                            @Query("User_Name")String userName);


    @POST("CompareItemHistory")
    Call<MisCompareMainHolder>getItemHistory(@Body MissCompareBodyHolder missCompareBodyHolder);

    @GET("GetStockCheckPendingLoc")
    Call<List<PendingLocationHolder>> getPendingLocation(@Query("User_Name")String loc);

    /**
     * The whole JSON text is passed as a single query value, which Retrofit percent-encodes. Its
     * size is therefore bounded by the URL length the server accepts.
     */
    @GET("InsertQuotationData")
    Call<Object> updateQuotation(@Query("strJSONData")String strJSONData);

    /**
     * The same kind of JSON text is posted as the body here instead of as a query value.
     */
    @POST("InsertConsignmentData")
    Call<Object>callInsertConsignmentData(@Body String strJSONData);

    @POST("GetCategorywiseMissing_AdvancedIce")
    Call<MissingCategoryDashboardHolder>getCategorywiseMissing(@Query("FromDate") String fromDate,
                                                               @Query("ToDate") String toDate,
                                                               @Query("User_Name") String subLevelUser,
                                                               @Body ArrayList<String> job,
                                                               @Query("IgnoreDate") boolean isIgnoreDate);

    /**
     * Uses the lower-case query keys username and date_time, unlike the User_Name key elsewhere.
     */
    @GET("GetConsolidateStockCheckReportsDetails_IE")
    Call<List<ExtraMismatchReportHolder>>callExtraMismatchDetails(@Query("username") String subLevelUser,
                                                                  @Query("date_time") String date);


    @POST("SaveThsSerialNumber")
    Call<MessageSuccessResponseModel>setTHSNumber(@Body SerialTHSHolder serialTHSHolder);

    /**
     * Takes the same query keys as callExtraMismatchDetails but converts the reply into
     * StockCheckConsolidatedHolder items.
     */
    @GET("GetConsolidateStockCheckReports_IE")
    Call<List<StockCheckConsolidatedHolder>>callConsolidatedReport(@Query("username") String subLevelUser,
                                                                   @Query("date_time") String date);


    /**
     * Sends the same body type as getPageWiseStock but without a query map.
     */
    @POST
    Call<ArrayList<CloudHolder>> getQuotationTables(@Url String url, @Body RequestCatalogHolder bodyData);

    @GET("GetUser_Data")
    Call<List<CloudShareResponseModel>> getSavedStockData(@Query("username")String userName);

    /**
     * Streams like downloadWingoldWithLoc but posts an ERPHolder instead of a string map, so the
     * caller must likewise consume and close the body.
     */
    @POST
    @Streaming
    Call<ResponseBody>downloadWingold(@Url String url,@Body ERPHolder erpHolder);

    @POST("SaveUser_Data")
    Call<String> uploadScannedData(@Body CloudShareModel cloudShareModel);

    @POST("ValidateSubLevelUser")
    Call<String>validateSubLevelUser(@Body RegisterDeviceModel registerDeviceModel);

    @GET("GetZoneDetails")
    Call<List<LocationZoneHolder>>getSavedZoneLocations(@Query("User_Name")String userName);

    /**
     * Fixed-path counterpart of GetStockPoint, which instead takes its whole target as url.
     */
    @GET("getStockPoint")
    Call<HashMap<String,String>>getStockPoint(@Query("User_Name")String userName);

    @GET("UpdateMacAddress")
    Call<String>updateMacAddress(@Query("User_Name")String username,@Query("Mac_Address")String macAddress);

    /**
     * The item codes list is the serialized body, posted to a target chosen at runtime.
     */
    @POST
    Call<String>uploadScannedTagsToErp(@Url String url,@Body List<String> itemCodes);


    @POST("ActivateTags")
    Call<String>callActivateTags(@Body ReactivationHolder reactivationHolder);

    /**
     * user and password are appended to url as query parameters, and the reply is converted to
     * ADUserLoginResponse.
     */
    @GET
    Call<ADUserLoginResponse>loginUser(@Url String url,@Query("user")String user,@Query("password")String password);


    /**
     * Shares the query and body shape of GetSoldSummary, but converts the reply into a list of
     * SoldReportHolder.
     */
    @POST
    Call<List<SoldReportHolder>>GetSoldReport(@Url String url, @Query("Location")String loc , @Query("Date") String date , @Body String[] saleType);

    /**
     * Same request shape as GetSoldReport; only the element type of the converted reply differs.
     */
    @POST
    Call<List<SoldItemByMistakeHolder>> GetSoldItembyMistake(@Url String url, @Query("Location")String loc ,
                                                             @Query("Date") String date , @Body String[] saleType);
}
