/*
 * Wraps atr.a(), turning any exception into null. It also reads a string by key, returning "" when
 * that call gives nothing.
 */
package com.branefen.core;

public class RemoteConfigHelper {

    public static atr getRemoteConfig(){
        try{
            return atr.a();
        } catch (Exception ex){
            return null;
        }
    }

    public static String getConfigString(String key){
        if (getRemoteConfig() == null){
            return "";
        }
        return getRemoteConfig().b(key);
    }
}
