/*
 * Gson fills these fields from the token call's JSON keys status, versionName and tokenId; a key
 * missing from the reply leaves its getter returning null, as with a FAILED reply.
 */
package com.us.socialaddworld.jtssocialaddworld.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("versionName")
    @Expose
    private String versionName;

    @SerializedName("tokenId")
    @Expose
    private String tokenId;

    public String getStatus() {
        return status;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTokenId() {
        return tokenId;
    }
}
