// Stand-in for the live-video SDK's user (vendor SDK, no registry serves it).
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID;
    public String userName;
}
