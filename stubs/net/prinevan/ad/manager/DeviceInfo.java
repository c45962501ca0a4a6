// Stand-in for the ad SDK's DeviceInfo (outside code, not the real SDK): the device facts sent
// with an install report. GetDeviceInfo fills them.
package net.prinevan.ad.manager;

public class DeviceInfo {
    String sdkKey, packageName, sdkType, language, version, appVersion, osVersion, deviceModel,
            timezone, carrier, resolution, deviceId, lat, lng;

    public DeviceInfo(String packageName, String sdkType, String language, String version,
            String appVersion, String osVersion, String deviceModel, String timezone,
            String carrier, String resolution, String deviceId) {
        this.packageName = packageName;
        this.sdkType = sdkType;
        this.language = language;
        this.version = version;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.timezone = timezone;
        this.carrier = carrier;
        this.resolution = resolution;
        this.deviceId = deviceId;
        // No location is read, so both stay empty.
        this.lat = "";
        this.lng = "";
    }

    public void setSdkKey(String sdkKey) { this.sdkKey = sdkKey; }
    public String getSdkKey() { return sdkKey; }
    public String getPackageName() { return packageName; }
    public String getSdkType() { return sdkType; }
    public String getLanguage() { return language; }
    public String getVersion() { return version; }
    public String getAppVersion() { return appVersion; }
    public String getOsVersion() { return osVersion; }
    public String getDeviceModel() { return deviceModel; }
    public String getTimezone() { return timezone; }
    public String getCarrier() { return carrier; }
    public String getResolution() { return resolution; }
    public String getDeviceId() { return deviceId; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
}
