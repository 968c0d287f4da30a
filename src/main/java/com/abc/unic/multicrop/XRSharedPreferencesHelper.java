/*
 * Wraps one private SharedPreferences file, chosen by name, with a single Editor created up front
 * and reused by every write. Writes pick the storage type from the value's runtime class and
 * commit immediately. Reads either pick the type from the default's class or use a typed getter
 * that swallows type mismatches.
 */
package com.abc.unic.multicrop;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class XRSharedPreferencesHelper {

    private SharedPreferences sharedPreferences;
    /**
     * Shared by put, remove and clear; each commits right away, so no edit waits on a later call.
     */
    private SharedPreferences.Editor editor;

    public XRSharedPreferencesHelper(Context context, String sharedPreferencesName) {
        sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Integer, Boolean, Float and Long keep their types; any other non-null object is stored as
     * its toString(), so a Double 2.5 becomes the string "2.5". commit() writes synchronously and
     * blocks the calling thread.
     */
    public void put(String key, Object object){
        if(object instanceof String){
            editor.putString(key, (String) object);
        }else if(object instanceof Integer){
            editor.putInt(key, (int) object);
        }else if(object instanceof Boolean){
            editor.putBoolean(key, (boolean) object);
        }else if(object instanceof Float){
            editor.putFloat(key, (float) object);
        }else if(object instanceof Long){
            editor.putLong(key, (Long) object);
        }else{
            editor.putString(key, object.toString());
        }
        editor.commit();
    }

    /**
     * The default's class selects the getter, so get("count", 0) reads an int. A default of any
     * other class, or null, reads a string with null as its default. A stored value of a different
     * type makes the getter throw ClassCastException, which is not caught here.
     */
    public Object get(String key,Object defaultObject){
        if(defaultObject instanceof String){
            return sharedPreferences.getString(key, (String) defaultObject);
        }else if(defaultObject instanceof Integer){
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }else if(defaultObject instanceof Boolean){
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }else if(defaultObject instanceof Float){
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }else if(defaultObject instanceof Long){
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }else{
            return sharedPreferences.getString(key, null);
        }
    }

    /**
     * On a type mismatch these typed getters print the exception and return a fixed value (null, 0
     * or false), not the caller's default. A key stored as the string "5" read through getInt(key,
     * 7) gives 0.
     */
    String getString(String key,String defaultValue){
        try {
            return sharedPreferences.getString(key, defaultValue);
        }catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    int getInt(String key,int defaultValue){
        try {
            return sharedPreferences.getInt(key, defaultValue);
        }catch (ClassCastException e) {
            e.printStackTrace();
        }
        return 0;
    }

    long getLong(String key,long defaultValue){
        try {
            return sharedPreferences.getLong(key, defaultValue);
        }catch (ClassCastException e) {
            e.printStackTrace();
        }
        return 0;
    }

    float getFloat(String key,float defaultValue){
        try {
            return sharedPreferences.getFloat(key, defaultValue);
        }catch (ClassCastException e) {
            e.printStackTrace();
        }
        return 0;
    }

    boolean getBoolean(String key,boolean defaultValue){
        try {
            return sharedPreferences.getBoolean(key, defaultValue);
        }catch (ClassCastException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }

    public void clear(){
        // Removes every key in this preferences file and writes the change at once.
        editor.clear();
        editor.commit();
    }

    public boolean contain(String key){
        return sharedPreferences.contains(key);
    }

    public Map<String,?> getAll(){
        return sharedPreferences.getAll();
    }
}
