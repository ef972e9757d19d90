/*
 * Holds the app's custom permission name strings as constants in a nested permission class.
 */
package com.torretia.app;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String JPUSH_MESSAGE = "com.torretia.app.permission.JPUSH_MESSAGE";
        
        public static final String RECEIVE_MSG = "com.torretia.app.permission.RECEIVE_MSG";
    }
}
