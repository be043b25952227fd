/*
 * Builds two media intents and turns the uri a returning intent carries into a filesystem path
 * string. The capture intent is given a FileProvider uri for a shared file under a base directory
 * taken from CacheFiles, and that uri is granted to every activity that resolves the intent. Path
 * lookup queries the content resolver for one projected column. On API 19 or higher,
 * getPathFromData falls back to getDocumentPath, which dispatches on the document uri's authority
 * or scheme to a direct path or to getDataColumn. All path fields are static and built once when
 * the class loads.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Builds media intents and resolves file paths from the uris they return.
 */
public class MediaPathResolver { 
	private static final String LOG_TAG = StringDecoder.decode(new byte[]{});
	private static final boolean DEBUG = false;
	
	/**
	 * These paths are computed once at class load from CacheFiles.getRootPath(); the directory
	 * itself is only created later, by ensureDirExists.
	 */
	private static File baseDir = new File(CacheFiles.getRootPath());  
	private static String sharedFilePath = new File(baseDir, StringDecoder.decode(new byte[]{})).getPath();  
	private static String outputPath = new File(baseDir, StringDecoder.decode(new byte[]{})).getPath(); 

	public static String getOutputPath() {
		return outputPath;
	}
	
    /**
     * Called first by both intent builders so that files placed under baseDir have a parent
     * directory.
     */
    private static void ensureDirExists() {
    	if (!baseDir.exists()) {
    		baseDir.mkdirs();	 
    	}
    }

    /**
     * Builds an intent that receives a FileProvider uri for the shared file
     * and grants access to it to every activity able to handle the intent.
     */
    @NonNull
    public static Intent createCaptureIntent(Context ctx) {  
		 ensureDirExists();
	     Intent captureIntent = new Intent(StringDecoder.decode(new byte[]{}));
	     PackageManager pm = ctx.getPackageManager();
	     // resolveActivity returns null when no installed activity handles the intent; the intent
	     // is then returned without the uri extra or any grants.
	     if (captureIntent.resolveActivity(pm) != null) {
	    	    // The authority is the package name plus a fixed suffix and must match a
	    	    // FileProvider declared for this package, otherwise getUriForFile throws
	    	    // IllegalArgumentException.
	    	    String authority = ctx.getPackageName() + StringDecoder.decode(new byte[]{});
	    	    Uri photoUri = FileProvider.getUriForFile(ctx, authority, new File(sharedFilePath));     	    
	    	    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    	    // MATCH_DEFAULT_ONLY limits the list to activities an implicit intent could start;
	    	    // each gets read and write permission on the uri, so whichever one runs can write
	    	    // the shared file.
	    	    List<ResolveInfo> resInfoList = 
	    	            pm.queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    	    for (ResolveInfo resolveInfo : resInfoList) {
	    	        String packageName = resolveInfo.activityInfo.packageName;
	    	        ctx.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    	    }
	    	    captureIntent.putExtra(StringDecoder.decode(new byte[]{}), photoUri);
	     }
		 return captureIntent;
    }    

    /**
     * Builds an intent pointing at the internal images content uri.
     */
    @NonNull
    public static Intent createPickIntent() {
		 ensureDirExists();
		 // setDataAndType is used because calling setData and setType separately would let each
		 // clear the other.
		 Intent intent = new Intent(StringDecoder.decode(new byte[]{}));  
		 intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, StringDecoder.decode(new byte[]{})); 
		 return intent;
    }    
    
    
				
    /**
     * Gets path from intent data.
     */
	@Nullable
    public static String getPath2(@NonNull Context context, @Nullable Intent data) {
    	// With a null intent the result is the fixed outputPath; otherwise getPathFromPhotos
    	// resolves the intent's uri. Any exception is printed and the method returns null.
    	String path = null;
    	try {
	    		if (data == null) {
	    			path = outputPath;
	    		} else {
    				path = getPathFromPhotos(context, data);
	    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
    }
        
	@Nullable
	public static String getPathFromData(@NonNull Context ctx, @Nullable Intent data) {
    	// Queries the uri for one projected column and reads it from the first row; if the
    	// resolver returns no cursor, the uri's own path is used instead.
    	final String columnName = StringDecoder.decode(new byte[]{});
    	final String[] pathList = {columnName};  
    	String path = null;
		if (data == null) {
			return null;
		}
    	Uri uri = data.getData();
    	if (uri != null) {
    		ContentResolver ctResolver = ctx.getContentResolver(); 
			Cursor cursor = ctResolver.query(uri, pathList, null, null, null);
			// Exceptions in this block are swallowed, so the method returns whatever path was
			// found before the failure, possibly null.
			try {
				if (cursor == null) {		
					path = uri.getPath();				
				} else {   
					if (cursor.moveToFirst()) { 
						path = cursor.getString(0); 
					}
				}
				// If no path was found on API 19 or higher, the document lookup is tried; the
				// cursor is closed and nulled first so the finally block does not close it again.
				if (path == null) {
					if (Build.VERSION.SDK_INT >= 19) { // API 19 and over          
						cursor.close();		
						cursor = null;
						path = getDocumentPath(ctx, uri); 
					}
				}
			} catch (Exception ex) {
			} finally {
				if (cursor != null) {
					cursor.close(); 
				}
			}
    	}   
    	return path; 
    }
	
    /**
     * Convert uri to real path
     */
    @Nullable
    @TargetApi(19) 
    private static String getDocumentPath(@Nullable Context context, @Nullable Uri uri) {
    	// Only document uris are handled; null arguments or any other uri give null.
    	if (context == null || uri == null || !DocumentsContract.isDocumentUri(context, uri)) {
    		return null;
    	}
        // Authority checks come first; the scheme checks below are reached only for document uris
        // whose authority matches none of the three providers.
        if (isExternalStorageDocument(uri)) {  
            String docId = DocumentsContract.getDocumentId(uri);
            // The id is split on colons into a type prefix and a remainder, e.g. "x:dir/a.jpg"
            // gives type "x" and remainder "dir/a.jpg"; an id with no colon, or an unmatched type,
            // falls through to null.
            String[] split = docId.split(":");  
            if (split.length > 1) {
	            String type = split[0]; 
	            if (StringDecoder.decode(new byte[]{}).equalsIgnoreCase(type)) {
	                // The remainder is appended to the external storage root, so "dir/a.jpg"
	                // becomes root + "/dir/a.jpg".
	                return Environment.getExternalStorageDirectory() + "/" + split[1];
	            }
            } 
        } else if (isNumericIdDocument(uri)) { 
            // The document id is parsed as a long and appended to a fixed base uri; a non-numeric
            // id makes Long.valueOf throw NumberFormatException, which propagates to the caller.
            String id = DocumentsContract.getDocumentId(uri);
            Uri contentUri = ContentUris.withAppendedId(
            		Uri.parse(StringDecoder.decode(new byte[]{})), Long.valueOf(id));
            return getDataColumn(context, contentUri, null, null);
        } else if (isMediaDocument(uri)) { 
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");  
            if (split.length > 1) {
            	StringDecoder.decode(new byte[]{});
	            String type = split[0]; 
	            Uri contentUri = null;
	            // The type prefix selects the images, video or audio external content uri; any
	            // other type leaves contentUri null and the method returns null.
	            if (StringDecoder.decode(new byte[]{}).equals(type)) {
	                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	            } else if (StringDecoder.decode(new byte[]{}).equals(type)) {
	                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	            } else if (StringDecoder.decode(new byte[]{}).equals(type)) {
	                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	            }
	            if (contentUri != null) {
		            // The id's remainder becomes the only selection argument for the query.
		            String selection = StringDecoder.decode(new byte[]{});
		            String[] selectionArgs = new String[] { split[1] };
		            return getDataColumn(context, contentUri, selection, selectionArgs);
	            }
            }
        } else if (StringDecoder.decode(new byte[]{}).equalsIgnoreCase(uri.getScheme())) {  
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {  
            return uri.getPath();
        }
        return null;
    }    
    
    /**
     * Get the value of the projected column for this Uri.
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The column value of the first row, or null if there is none.
     */
    public static String getDataColumn(Context context, @NonNull Uri uri, String selection, String[] selectionArgs) {
        // Returns the column value from the first row only, and null for a null cursor or an empty
        // result. getColumnIndexOrThrow throws IllegalArgumentException if the column is absent;
        // the finally block closes any opened cursor.
        Cursor cursor = null;
        StringDecoder.decode(new byte[]{});
        final String[] projection = {
            StringDecoder.decode(new byte[]{})
        };
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) { 
                int column_index = cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}));
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }    
    
    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the external storage provider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        // Each of these three checks is an exact, case-sensitive comparison of the authority with
        // a fixed string; getDocumentPath tries them in this order.
        return StringDecoder.decode(new byte[]{}).equals(uri.getAuthority());
    }
    
    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the provider whose document ids are numeric.
     */
    public static boolean isNumericIdDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}).equals(uri.getAuthority());
    }
    
    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the media provider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}).equals(uri.getAuthority());
    }   
    
    
    @Nullable
    private static String getPathFromPhotos(Context ctx, Intent data) {
    	final String columnName = StringDecoder.decode(new byte[]{});
    	final String[] pathList = {columnName};  
    	
    	Uri selectedImage = data.getData();
    	if (selectedImage == null) {
    		return null;
    	}
		
		String path = null;
    	ContentResolver contentResolver = ctx.getContentResolver();
    	// With no cursor, the uri's own path is used. Otherwise a uri whose string starts with a
    	// fixed prefix is looked up again in the external images table, and any other uri reads
    	// the column from the first row of this cursor.
    	Cursor cursor = contentResolver.query(selectedImage, pathList, null, null, null);
    	// Exceptions are swallowed and leave path as it stood; the finally block closes the first
    	// cursor.
    	try {
    		if (cursor == null) {		
    			path = selectedImage.getPath();			
    		} else {
				if ((selectedImage.toString()).startsWith(StringDecoder.decode(new byte[]{}))) {
					// The decoded uri is cut after its last colon, so a string ending in ":42"
					// gives the argument "42"; with no colon, lastIndexOf returns -1 and the whole
					// string is used. The selection ends in a single placeholder that this
					// argument fills.
					String urisegment = Uri.decode(selectedImage.toString()); 
					String selection = StringDecoder.decode(new byte[]{}) + "?";
					String[] selectionArgs = new String[] { urisegment.substring(urisegment.lastIndexOf(":") + 1) };
				    Cursor cursor2 = contentResolver.query( 
				    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pathList, selection, selectionArgs, null);
				    // The second cursor has its own try block, so it is closed even if reading it
				    // fails.
				    try {
				        if (cursor2 != null) {
				        	if (cursor2.moveToFirst()) {
							    path = cursor2.getString(0);
							}
						} 
					} catch (Exception ex) {
					} finally {
						if (cursor2 != null) {
							cursor2.close();
						}
					}
				} else {			
					if (cursor.moveToFirst()) {            
						path = cursor.getString(0);
					}
				}
			}
    	} catch (Exception ex) {
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
		return path;
    }    

}
