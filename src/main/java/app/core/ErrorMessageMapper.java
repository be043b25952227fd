/*
 * Maps a Throwable to a string resource ID through class-to-resource entries held in an
 * ErrorMessageMapper2, and uses the fallback ID when no entry matches. It also carries an error
 * code, error class, tag, category and enabled flag, which callers set and other code reads.
 */
package app.core;

import android.content.res.Resources;
import android.util.Log;

public class ErrorMessageMapper {
    final int resId;
    final int fallbackResId;
    boolean enabled = true;

    final ErrorMessageMapper2 mappings;
    final Resources resources;

    int errorCode;
    Class<?> errorClass;
    String tag;
    RegistryStore errorCategory;

    public ErrorMessageMapper(Resources resources, int resId, int fallbackResId){
        this.resources = resources;
        this.resId = resId;
        this.fallbackResId = fallbackResId;
        this.mappings = new ErrorMessageMapper2();
    }

    /**
     * Returns this so that registrations can be chained.
     */
    public ErrorMessageMapper addMapping(Class<? extends Throwable> errorClass, int resId){
        mappings.register(errorClass, resId);
        return this;
    }

    public int getMessageResId(Throwable error){
        Integer resId = mappings.getMessageId(error);
        if(resId != null){
            return resId;
        }else{
            // A miss is logged at debug level under RegistryStore.TAG before the fallback ID is
            // returned.
            Log.d(RegistryStore.TAG, "No specific message ressource ID found for " + error);
            return fallbackResId;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorClass(Class<?> errorClass) {
        this.errorClass = errorClass;
    }

    public void disable() {
        enabled = false;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setErrorCategory(RegistryStore errorCategory) {
        this.errorCategory = errorCategory;
    }

    /**
     * Returns RegistryStore.getDefault() until a category has been set.
     */
    RegistryStore getErrorCategory(){
        if(errorCategory == null){
            return RegistryStore.getDefault();
        }else{
            return errorCategory;
        }
    }
}
