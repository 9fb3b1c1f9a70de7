/*
 * Declares the app's server API for Retrofit, which builds the implementation from these
 * annotations; every endpoint is a POST whose path is resolved against the Retrofit instance's
 * base URL. Each method only returns a Call, so nothing is sent until the caller executes or
 * enqueues it, and a Call can run once. Methods with a @Body parameter have that object converted
 * into the request body, and the reply is converted into the declared generic type. Several
 * methods share one path and differ only in body and response model, so the server tells those
 * requests apart by the body's contents.
 */
package com.app.pigeonmarket.webApi;

import com.app.pigeonmarket.model.AddClock;
import com.app.pigeonmarket.model.AddClockResponse;
import com.app.pigeonmarket.model.AddCompany;
import com.app.pigeonmarket.model.AddCompanyResponse;
import com.app.pigeonmarket.model.AddPigeon;
import com.app.pigeonmarket.model.AddPigeonResponse;
import com.app.pigeonmarket.model.AdvertiseResponse;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.ChangePassword;
import com.app.pigeonmarket.model.ChatMessage;
import com.app.pigeonmarket.model.ChatNotificationData;
import com.app.pigeonmarket.model.Commision;
import com.app.pigeonmarket.model.Companies;
import com.app.pigeonmarket.model.CompanyById;
import com.app.pigeonmarket.model.CompanyType;
import com.app.pigeonmarket.model.CompanyTypeId;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryCode;
import com.app.pigeonmarket.model.Distance;
import com.app.pigeonmarket.model.Email;
import com.app.pigeonmarket.model.FCM_Register_Details;
import com.app.pigeonmarket.model.FanciersResponse;
import com.app.pigeonmarket.model.FetchCompany;
import com.app.pigeonmarket.model.FilterComapny;
import com.app.pigeonmarket.model.GeneralResponse;
import com.app.pigeonmarket.model.IDParameter;
import com.app.pigeonmarket.model.IdAndTypeParam;
import com.app.pigeonmarket.model.LatestPigeonList;
import com.app.pigeonmarket.model.LoginResponse;
import com.app.pigeonmarket.model.NotificationCountRequest;
import com.app.pigeonmarket.model.NotificationCountResponse;
import com.app.pigeonmarket.model.NotificationListResponse;
import com.app.pigeonmarket.model.NotificationStatusRequest;
import com.app.pigeonmarket.model.PaymentCard;
import com.app.pigeonmarket.model.Pedigree;
import com.app.pigeonmarket.model.PigeonAndCompany;
import com.app.pigeonmarket.model.PigeonById;
import com.app.pigeonmarket.model.PigeonCountResponse;
import com.app.pigeonmarket.model.PigeonList;
import com.app.pigeonmarket.model.PigeonOwnerResponse;
import com.app.pigeonmarket.model.PigeonSoldParameter;
import com.app.pigeonmarket.model.PigeonStrains;
import com.app.pigeonmarket.model.PigeonTransction;
import com.app.pigeonmarket.model.PigeonsClocksRequest;
import com.app.pigeonmarket.model.PigeonsClocksResponse;
import com.app.pigeonmarket.model.Profile;
import com.app.pigeonmarket.model.RegisterResponse;
import com.app.pigeonmarket.model.RegisterUser;
import com.app.pigeonmarket.model.SearchPigeon;
import com.app.pigeonmarket.model.UpdateCompany;
import com.app.pigeonmarket.model.UpdatePigeon;
import com.app.pigeonmarket.model.UpdateUserDetails;
import com.app.pigeonmarket.model.User;
import com.app.pigeonmarket.model.UserById;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WebService {
    @POST("getCountries")
    Call<Countries> getContries();

    @POST("getDistanceList")
    Call<Distance> getDistance();

    @POST("getPigeonStrains")
    Call<PigeonStrains> getPigeonStrains();

    /**
     * Both advert methods take a raw Gson JsonObject, so the caller builds the field names by hand
     * and no model class checks them.
     */
    @POST("payment.php")
    Call<PaymentCard> payAdvert(@Body JsonObject jsonObject);

    @POST("addadvert")
    Call<PaymentCard> addAdvertise(@Body JsonObject jsonObject);

    /**
     * The same script serves chat messages, notification lists, counts and status updates; only
     * the request model sent tells the server which one is meant.
     */
    @POST("chatController/chatAPI.php")
    Call<ChatMessage> addChatMessage(@Body ChatMessage chatMessage);

    @POST("login")
    Call<LoginResponse> userLogin(@Body User user);

    @POST("signup")
    Call<RegisterResponse> register(@Body RegisterUser registerUser);

    @POST("listadv")
    Call<AdvertiseResponse> getAdvertiseResponse();


    @POST("getProfile")
    Call<Profile> getProfile(@Body AuthToken authToken);

    @POST("listclock")
    Call<PigeonsClocksResponse> getPigeonsClocks(@Body PigeonsClocksRequest pigeonsClocksRequest);

    @POST("editProfile")
    Call<Profile> updateProfile(@Body UpdateUserDetails updateUserDetails);

    /**
     * Lists and status updates both parse into NotificationListResponse, while the count uses a
     * separate response model.
     */
    @POST("chatController/chatAPI.php")
    Call<NotificationListResponse> getNotificationList(@Body NotificationCountRequest countRequest);

    @POST("chatController/chatAPI.php")
    Call<NotificationCountResponse> getNotificationCount(@Body NotificationCountRequest countRequest);

    @POST("chatController/chatAPI.php")
    Call<NotificationListResponse> getNotificationStatus(@Body NotificationStatusRequest notificationStatusRequest);

    @POST("getFancierByCountry")
    Call<FanciersResponse> getFanciers(@Body CountryCode CountryId);

    @POST("pigeonCount")
    Call<PigeonCountResponse> getPigeonCount(@Body AuthToken authToken);

    /**
     * Returns the raw OkHttp ResponseBody with no conversion, so the caller reads it directly and
     * must close it to release the connection.
     */
    @POST("send")
    Call<ResponseBody> sendChatNotification(@Body ChatNotificationData chatNotificationData);

    /**
     * Sends the device's FCM registration details.
     */
    @POST("setRegisterId")
    Call<GeneralResponse> setRegisterId(@Body FCM_Register_Details fcm_register_details);

    @POST("forgotPassword")
    Call<GeneralResponse> forgetPassword(@Body Email email);

    @POST("getPigeonByFancier")
    Call<PigeonList> getPigeonByFancier(@Body AuthToken authToken);

    /**
     * Takes no body, unlike getPigeonByFancier above, which scopes its list with an AuthToken.
     */
    @POST("LatestPigeons")
    Call<LatestPigeonList> latestPigeonList();

    @POST("addPigeons")
    Call<AddPigeonResponse> addPigeon(@Body AddPigeon addPigeon);

    @POST("searchPigeonList")
    Call<PigeonList> searchPigeonList(@Body SearchPigeon pigeonList);

    @POST("getCompanyCategory")
    Call<CompanyType> getCompanyCategory();

    /**
     * Three methods post the same IdAndTypeParam to one path and differ only in return type, so
     * Gson maps whatever comes back into the model of the method called; fields the reply lacks
     * keep their Java defaults.
     */
    @POST("GetById")
    Call<CompanyById> getCompanyById(@Body IdAndTypeParam idParameter);

    @POST("GetById")
    Call<PigeonById> getPigeonById(@Body IdAndTypeParam idParameter);

    @POST("GetById")
    Call<UserById> getUserById(@Body IdAndTypeParam idParameter);

    @POST("getCompanycountbytype")
    Call<Countries> getCompanycountbytype(@Body CompanyTypeId companyTypeId);

    @POST("changePassword")
    Call<GeneralResponse> changePassword(@Body ChangePassword changePassword);

    @POST("getCompanyListByType")
    Call<Companies> getCompanyListByType(@Body FilterComapny filterComapny);

    /**
     * Returns the same Companies model as getCompanyListByType but sends a FetchCompany body to a
     * different path.
     */
    @POST("fetchCompany")
    Call<Companies> fetchCompanyByType(@Body FetchCompany fetchCompany);

    @POST("getPigeonCommision")
    Call<Commision> getCommission();

    @POST("addCompany")
    Call<AddCompanyResponse> addCompany(@Body AddCompany addCompany);

    @POST("addclock")
    Call<AddClockResponse> addClock(@Body AddClock addClock);

    @POST("updateCompany")
    Call<AddCompanyResponse> updateCompany(@Body UpdateCompany updateCompany);

    @POST("PigeonCompanyList")
    Call<PigeonAndCompany> getPigeonAndComapany(@Body AuthToken authToken);



    /**
     * Sale, delete and update calls for pigeons and companies all parse their reply into
     * AddCompanyResponse, so one model covers these write results.
     */
    @POST("pigeonSold")
    Call<AddCompanyResponse> PigeonSold(@Body PigeonSoldParameter soldParameter);

    @POST("deletePigeon")
    Call<AddCompanyResponse> deletePigeon(@Body IDParameter idParameter);

    @POST("updatePigeon")
    Call<AddCompanyResponse> updatePigeon(@Body UpdatePigeon pigeon);

    @POST("deleteCompany")
    Call<AddCompanyResponse> deleteCompany(@Body IDParameter idParameter);


    @POST("addPedigree")
    Call<GeneralResponse> addPedigree(@Body Pedigree pedigree);

    @POST("addPigeonTransactionDetails")
    Call<GeneralResponse> addPigeonTransactionDetails(@Body PigeonTransction pigeonTransction);

    /**
     * Like the advert calls, the body is a hand-built JsonObject, here posted to a script under
     * the chat controller path.
     */
    @POST("chatController/pigeonOwner.php")
    Call<PigeonOwnerResponse> getPigeonOwner(@Body JsonObject jsonObject);


}
