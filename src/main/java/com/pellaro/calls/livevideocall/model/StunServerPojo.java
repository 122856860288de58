/*
 * A Gson model of that reply: status, user_id, signaling, room_id and message, plus the
 * stun_server list of ICE entries. Each entry maps url, and the short keys unm and psw become
 * username and password.
 */
package com.pellaro.calls.livevideocall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StunServerPojo {

    @SerializedName("status")
    public String status;

    @SerializedName("user_id")
    public Integer userId;

    @SerializedName("signaling")
    public String signaling;

    @SerializedName("room_id")
    public String roomId;

    @SerializedName("message")
    public String message;

    @SerializedName("stun_server")
    public List<IceServerList> iceServerList = null;

    public class IceServerList {

        @SerializedName("url")
        public String url;

        @SerializedName("unm")
        public String username;

        @SerializedName("psw")
        public String password;
    }

}
