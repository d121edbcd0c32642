/*
 * Mutable row data; every field is public and set directly.
 */
package app.client;

/**
 * 设备信息.
 */
public class DeviceInfo {
    public String id;
    public String password;
    public String description;
    public int icon;
    public boolean online;
}
