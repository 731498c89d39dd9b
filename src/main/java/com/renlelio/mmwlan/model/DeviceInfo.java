package com.renlelio.mmwlan.model;

public class DeviceInfo {

    private String imei;
    private String imsi;
    private String mac;
    private String filePath;

    /**
     * Fields start empty so toString never prints null unless a setter is given null; mac has no
     * setter, so it always prints empty.
     */
    public DeviceInfo() {
        imei = "";
        imsi = "";
        mac = "";
        filePath = "";
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return ("DeviceInfo ( "
                + super.toString() + "    "
                + "strImei = " + this.imei + "    "
                + "strImsi = " + this.imsi + "    "
                + "strMac = " + this.mac + "    "
                + "filePath = " + this.filePath + "     "
                + ")");
    }
}
