package com.beltanix.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beltanix.util.BXStringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Manage all the persistant related data to one place.  This
 * is storing info like if this is first time launch, user token etc
 * via SharedPreferences.
 */
public class BXSharedPreferencesManager
{
    // the value for the version number (the current version number stored in the preferences)
    private static final String VERSION_NUMBER = "versionnum";
    
    // String to store the user token.
    private static final String USER_TOKEN = "clusrtacstnk";
    
    // Boolean to store if this is the first launch.
    private static final String IS_FIRST_LAUNCH = "isfrslnch";
    
    // Boolean to store if this is the first install vs. an app update (reinstall).
    private static final String IS_NEW_INSTALL = "isnewinstall";
    
    // Boolean to store if the client config is in cache.
    private static final String IS_CLIENT_CONFIG_IN_CACHE = "clconfinchc";
    
    /**
     * Return the access token, or an empty string if none is stored.
     */
    public static String getAccessToken(Context ctx)
    {
        String accessToken;
            
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            
        // A missing key reads as the empty string, so callers get "" rather than null when no
        // token has been saved.
        accessToken = sharedPrefs.getString(USER_TOKEN, "");
        
        return accessToken;
    }
    
    /**
     * Stores the access token, URL-decoded, if it differs from the stored one.
     * 
     * @param accessToken
     * @return TRUE if the new token was saved to disk successfully.
     */
    public static boolean setAccessToken (String accessToken, Context ctx)
    {    
        boolean wasSuccessful = false;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);      
        // The stored token is read first so that an unchanged token returns without writing
        // anything.
        String existingToken = getAccessToken(ctx);
        
        // existingToken is never null here because getAccessToken defaults to "", so equals cannot
        // throw. Both-empty counts as unchanged. The comparison uses the argument before URL
        // decoding.
        if (    ( BXStringUtils.isNullOrEmpty(existingToken) && BXStringUtils.isNullOrEmpty(accessToken) ) ||
                existingToken.equals(accessToken))
        {
            // False here means nothing was written, which callers cannot tell apart from a failed
            // write.
            wasSuccessful = false;
        }
        else
        {
            // URL-decode the token before storing it
            if (accessToken != null)
            {
                // UTF-8 is always supported by the Java platform, so the catch is not expected to
                // run; if it did, the undecoded token would be stored.
                try {
                    // For example, "abc%2Bdef" is stored as "abc%2Bdef" decoded to "abc+def", and
                    // a literal '+' in the input becomes a space.
                    accessToken = URLDecoder.decode(accessToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                  // Do nothing... 
                }
            }

            SharedPreferences.Editor editor = sharedPrefs.edit();                
            editor.putString(USER_TOKEN, accessToken);  
            // commit() writes synchronously and returns whether the write reached disk, which
            // becomes this method's result.
            wasSuccessful = editor.commit();
        }


        return wasSuccessful;
    }
    
    /**
     * Return whether this is the first app launch.
     */
    public static boolean isFirstLaunch(Context applicationContext)
    {
    	boolean isFirstLaunch;
    	
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    	
    	// Defaults to true, so a fresh install reports a first launch until false is committed
    	// through setIsFirstLaunch.
    	isFirstLaunch = sharedPrefs.getBoolean(IS_FIRST_LAUNCH, true);
    	
    	return isFirstLaunch;
    }
    
    /**
     * Returns is a new install of the app.
     */
    public static boolean isNewInstall(Context applicationContext)
    {
    	boolean isNewInstall;
    	
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    	
    	// Defaults to true, the same as the first-launch flag, until setIsNewInstall stores a
    	// value.
    	isNewInstall = sharedPrefs.getBoolean(IS_NEW_INSTALL, true);
    	
    	return isNewInstall;
    }
    
    /**
     * Sets the first launch boolean.
     */
    public static boolean setIsFirstLaunch(Context applicationContext, boolean isFirtsLaunch)
    {    
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    	
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(IS_FIRST_LAUNCH, isFirtsLaunch);                
		return editor.commit();
    }
    
    /**
     * Sets is new install or just an update
     */
    public static boolean setIsNewInstall(Context applicationContext, boolean isNewInstall)
    {    
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    	
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(IS_NEW_INSTALL, isNewInstall);                
		return editor.commit();
    }
    
    /**
     * Return whether the client configuration is in cache
     */
    public static boolean isClientConfigInCache(Context applicationContext)
    {
        boolean isClientConfigInCache;
        
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        
        // Defaults to false, so no client config is treated as cached until this flag is
        // explicitly set.
        isClientConfigInCache = sharedPrefs.getBoolean(IS_CLIENT_CONFIG_IN_CACHE, false);
        
        return isClientConfigInCache;
    }
    
    /**
     * Set the client configuration cache status
     * 
     * @return TRUE if the value was saved successfully
     */
    public static boolean setIsClientConfigInCache(Context applicationContext, boolean isClientConfigInCache)
    {        
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_CLIENT_CONFIG_IN_CACHE, isClientConfigInCache);                
        return editor.commit();
    }
    
    
    /**
     * Return the version number that is currently saved in the preferences manager, or "1" if it doesn't exist
     * 
     * @param applicationContext
     * @return versionNumber  String for saved version number
     */
    public static String getVersionNumber(Context applicationContext)
    {
        String versionNumber;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        
        // Kept as a string. A missing key reads as "1", so an install that never saved a version
        // looks the same as version "1".
        versionNumber = sharedPrefs.getString(VERSION_NUMBER, "1");
        
        return versionNumber;
    }
    
    /**
     * Save the specified version number to the preferences manager  
     */
    public static boolean setVersionNumber(Context applicationContext, String versionNum)
    {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(VERSION_NUMBER, versionNum);
        
        return editor.commit();    
    }

}
