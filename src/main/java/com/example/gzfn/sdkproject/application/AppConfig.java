/*
 * Version number and device label shared app-wide as interface constants.
 */
package com.example.gzfn.sdkproject.application;

public interface AppConfig {
    public static final Integer VERSION = 2;

    public static final String DEVICE = "android";


}
