/*
 * Resolves resource ids for skinning and serves drawables, colors and dimensions from
 * skinResources after mapping each id. One constructor uses the app's own resources with a
 * night-mode flag. The other loads a skin package from a path and fails if it cannot be loaded.
 * resolveSkinId maps an id by its type and entry name, either to a night or day counterpart or to
 * the same name in the skin package.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class SkinResources implements SkinProvider {

    private Resources resources;
    @Nullable2
    public  Resources skinResources;
    private Context context;
    private String skinPackage;
    public boolean nightMode;
    public SkinResources(Context context,boolean nightMode) {
        this.context = context;
        this.nightMode=nightMode;
        this.resources = context.getResources();
        this.skinResources = context.getResources();
    }

    public SkinResources(Context context, String skinPath, String skinPackageName) {
        // The application context is stored and also used to load the skin.
        context = context.getApplicationContext();
        this.context = context;
        this.resources = context.getResources();
        this.skinPackage = skinPackageName;
        this.skinResources = SkinResourceLoader.loadSkinResource(context, skinPath);
        if (skinResources == null) {
            throw new IllegalArgumentException("SkinApkRes can not be null");
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public Drawable getDrawable(int resId) {
        return skinResources.getDrawable(getResourceId(resId));
    }

    @Override
    public int getColor(int resId) {
        return skinResources.getColor(getResourceId(resId));
    }

    @NonNull
    @Override
    public ColorStateList getColorStateList(int resId) {
        return skinResources.getColorStateList(getResourceId(resId));
    }

    @Override
    public float getDimension(int resId) {
        return skinResources.getDimension(getResourceId(resId));
    }

    @Override
    public int getResourceId(int resId) {
        return resolveSkinId(resId);
    }

    public int resolveSkinId(int resId) {
        // Returns -1 only when no skin resources are set.
        if (this.skinResources == null) {
            return -1;
        }
        String resName = resources.getResourceTypeName(resId);
        String entryName = resources.getResourceEntryName(resId);
        // Outside mode 2, a name without the prefix maps to "night_" plus the name in night mode.
        // A name starting with "night_" maps to the name without it, whatever nightMode is. For
        // example, night mode turns "bg" into "night_bg". The lookup uses the app's package name,
        // and the original id is kept when no match is found.
        if(SkinConfig.mode!=2){
            String targetName=null;
            if(nightMode&&!entryName.startsWith("night_")){
                targetName="night_"+entryName;
            }else if(entryName.startsWith("night_")&&entryName.length()>6){
                targetName=entryName.substring(6);
            }
            if(!TextUtils.isEmpty(targetName)){
                int targetId=this.skinResources.getIdentifier(targetName,resName,context.getPackageName());
                if(targetId>0)return targetId;
            }
            return resId;
        }else{
            // In mode 2, the same type and entry are looked up in the skin package, and the result
            // is returned as is. getIdentifier gives 0 when there is no match.
            int skinId = this.skinResources.getIdentifier(entryName, resName, this.skinPackage);
            return skinId;
        }
    }
}
