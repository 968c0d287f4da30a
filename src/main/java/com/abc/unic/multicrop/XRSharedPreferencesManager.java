/*
 * Keeps one process-wide XRSharedPreferencesHelper bound to the app_share_preferences file and
 * forwards reads and writes to it. init must run before getInstance, which returns null until
 * then. Only the Context of the first init is used, and later calls return the existing instance.
 */
package com.abc.unic.multicrop;

import android.content.Context;

public class XRSharedPreferencesManager {

    /**
     * app的sharedPreferences命名
     */
    public static final String PREFERENCES_NAME_APP = "app_share_preferences";


    private XRSharedPreferencesHelper preferencesHelper;

    /**
     * Private, so init is the only way to create the instance.
     */
    private XRSharedPreferencesManager(Context context){
        preferencesHelper = new XRSharedPreferencesHelper(context, PREFERENCES_NAME_APP);
    }

    private static XRSharedPreferencesManager INSTANCE;
    public static XRSharedPreferencesManager getInstance(){
        return INSTANCE;
    }

    /**
     * Checks INSTANCE both before and after taking the class lock, so only the first caller builds
     * it and later calls skip the lock.
     */
    public static XRSharedPreferencesManager init(Context context){
        if(null == INSTANCE){
            //避免多线程问题
            synchronized (XRSharedPreferencesManager.class){
                if(null == INSTANCE){
                    INSTANCE = new XRSharedPreferencesManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public void put(String key, Object object){
        preferencesHelper.put(key, object);
    }

    public Object get(String key,Object defaultObject){
        return preferencesHelper.get(key, defaultObject);
    }


    public String getString(String key,String defaultValue){
        return preferencesHelper.getString(key, defaultValue);
    }


    public int getInt(String key,int defaultValue){
        return preferencesHelper.getInt(key, defaultValue);
    }


    public long getLong(String key,long defaultValue){
        return preferencesHelper.getLong(key, defaultValue);
    }


    public float getFloat(String key,float defaultValue){
        return preferencesHelper.getFloat(key, defaultValue);
    }


    public boolean getBoolean(String key,boolean defaultValue){
        return preferencesHelper.getBoolean(key, defaultValue);
    }

}
