/*
 * Holds the login reply that Gson fills from JSON, where the "newtoken" and "status" keys map onto
 * the two fields; the setters also let code build or change a reply by hand.
 */
package com.us.socialaddworld.jtssocialaddworld.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("newtoken")
    @Expose
    private String newtoken;

    @SerializedName("status")
    @Expose
    private String status;

    public String getNewtoken() {
        return newtoken;
    }

    public void setNewtoken(String token) {
        this.newtoken = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
