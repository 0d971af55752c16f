package com.lanvilio.common.data;

/**
 * One conference joined by id earlier, as ScheduleManager.getConfIDHistory lists it.
 */
public class ConferenceHistory {
    /**
     * Every field starts null or false until set; nothing in this class checks or fills them.
     */
    private String confId;
    private boolean openCamera;
    private String password;
    private String server;
    private boolean openMic;
    /**
     * type is free text; this class gives it no fixed set of values.
     */
    private String type;

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
