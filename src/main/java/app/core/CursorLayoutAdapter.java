package app.core;

import android.widget.CursorAdapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cursor adapter that inflates its list and drop-down views from layout resources.
 */
public abstract class CursorLayoutAdapter extends CursorAdapter {

	private int viewLayout;
	private int dropDownLayout;
	private LayoutInflater inflater;
	
	@Deprecated
    public CursorLayoutAdapter(Context context, int layout, Cursor c) {
        super(context, c);
        this.viewLayout = layout;   
        this.dropDownLayout = layout;          
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Deprecated
    public CursorLayoutAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.viewLayout = layout;
        this.dropDownLayout = layout;         
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CursorLayoutAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, c, flags);
        this.viewLayout = layout;
        this.dropDownLayout = layout;        
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.viewLayout, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
    	return this.inflater.inflate(this.dropDownLayout, parent, false);
    }

    /**
     * <p>Sets the layout resource of a new list view</p>
     * 
     * @param layout the layout resource defining the list views
     * @see #newView(android.content.Context, android.database.Cursor, android.view.ViewGroup) 
     */    
    public void setViewLayout(int layout) {
        this.viewLayout = layout;
    }    
    
    /**
     * <p>Sets the layout resource of a new drop-down view</p>
     * 
     * @param layout the layout resource defining the drop-down views
     * @see #newDropDownView(android.content.Context, android.database.Cursor, android.view.ViewGroup) 
     */    
    public void setDropDownLayout(int layout) {
        this.dropDownLayout = layout;
    }
}
