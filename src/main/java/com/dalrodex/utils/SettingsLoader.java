package com.dalrodex.utils;

/**
 * Hook to abstract reading properties from whatever central properties
 * file is being used per application. 
 * 
 *
 */
public interface SettingsLoader {
   /**
    * Callers supply a fallback value as the second argument of every read.
    */
   String readString(String key, String defaultValue);
   boolean readBoolean(String key, boolean defaultValue);
   int readInt(String key, int defaultValue);
   long readLong(String key,long defaultValue);
   float readFloat(String key, float defaultValue);
   boolean isUsingExternalSettings();
   String getExternalSettingsFileName();
}
