/*
 * Plain holder of device strings, filled field by field through setters, with getters named after
 * the snake_case fields. AppState keeps one instance through setDeviceInfo.
 */
package com.common.lib.c;

/** What the SDK tells the server about the device. */
public class DeviceInfo {
    /**
     * All fields start null, so a getter called before its setter returns null.
     */
    private String version;
    private String refer;
    private String device;
    private String device_manufacturer;
    private String device_model;
    private String device_id;
    private String system_version;
    private String adid;
    private String google_id;

    public String getVersion() {
        return version;
    }

    /**
     * The setters return void, unlike AppState's, so their calls cannot be chained.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getDevice() {
        return device;
    }

    /** The brand is the manufacturer. */
    public String getDevice_brand() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }
}
