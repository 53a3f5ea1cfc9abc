package model;

/**
 * Where and as whom the video witness joins: video server, login and room.
 */
public class RoomParams {
    private final String videoIp;
    private final int videoPort;
    private final String loginName;
    private final int roomId;
    private String loginPwd = "";
    private String roomPwd = "";
    private String showStaffInfo;

    public RoomParams(String videoIp, int videoPort, String loginName, int roomId) {
        this.videoIp = videoIp;
        this.videoPort = videoPort;
        this.loginName = loginName;
        this.roomId = roomId;
    }

    public String getVideoIp() { return videoIp; }
    public int getVideoPort() { return videoPort; }
    public String getLoginName() { return loginName; }
    public int getRoomId() { return roomId; }
    public String getLoginPwd() { return loginPwd; }
    public void setLoginPwd(String loginPwd) { this.loginPwd = loginPwd; }
    public String getRoomPwd() { return roomPwd; }
    public void setRoomPwd(String roomPwd) { this.roomPwd = roomPwd; }
    public void setShowStaffInfo(String showStaffInfo) { this.showStaffInfo = showStaffInfo; }

    /** The staff information the page asks to show is the room's title. */
    public String getRoomName() { return showStaffInfo; }
}
