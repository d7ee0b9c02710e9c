/*
 * Decides, through a shared marker directory, whether this app should act as the active one among
 * apps using the same folder. getFolderPath resolves and caches the directory, under DCIM when
 * external storage is mounted and in app-private storage otherwise. checkChargeState asks
 * removeStaleFolders whether another installed package has claimed the folder. If none has, it
 * marks this instance active and creates a subfolder named after its own package, which later
 * scans recognise.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ChargeManager {
	 private  String folderName = ".brinedor_charge";  
	    private String folderPath = null;
	    private static ChargeManager instance = null;
	    private boolean active = false;
	    
	    public static ChargeManager getInstance(){
	    	if(instance == null){
	    		instance = new ChargeManager();
	    	}
	    	return instance;
	    }
	    
	    /**
	     * Returns true when this app is active. A true result from removeStaleFolders, because
	     * another installed package's folder was found or because the scan failed, makes it
	     * inactive.
	     */
	    public boolean checkChargeState(Context context){
	    	boolean result = true;
	    	try{
	    		if(!removeStaleFolders(context)){
	       			active = true;
	    			createOwnFolder(context);
	    		}
	    		else{
	    			active = false;
	    		}
	    		result = active;
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
				Log.i("ttt", "e.getMessage()7="+e.getMessage());		    		
	    	}
	    	return result;
	    	
	    }
	    
	    private String getFolderPath(Context context){
	    	try{
	    		// The cached path is reused, and the directory is recreated if it has since been
	    		// removed.
	    		if(folderPath != null && folderPath.length() > 0){
	    			File f = new File(folderPath);
		    		if(!f.exists()){
		    			f.mkdirs();
		    		}
	    			return folderPath;
	    		}
				String path;
				// Without mounted external storage, the folder falls back to app-private storage,
				// which other apps do not share.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					
					File f = context.getDir("Download", Context.MODE_PRIVATE);
					path = f.getAbsolutePath();
					File folder = new File(path);
					if(!folder.exists()){
						folder.mkdirs();
					}
					
				} else {
					
					path = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).toString()
							+ "/" + folderName+"/";
					File folder = new File(path);
					if(!folder.exists()){
						folder.mkdirs();
					}
				}
				folderPath = path;
			    
				Log.i("ttt1", "KFileFolderPath="+folderPath);
	    		return path;
	    	}catch (Exception e) {
	    		e.printStackTrace();
				Log.i("ttt1", "e.getMessage()23="+e.getMessage());		    
			}
	    	// Returns null on failure. In removeStaleFolders, this makes new File(null) throw, and
	    	// its catch turns that into a true result.
	    	return null;
	    }
	    
	    private boolean removeStaleFolders(Context context){
	    	try{
	    		File dir = new File(getFolderPath(context));
	    		String[] arr = dir.list();
	    		Log.i("ttt", "arr="+arr);
	    		if(arr == null || arr.length == 0){
	    			return false;
	    		}
	    		Log.i("ttt", "arr.length="+arr.length);

	    		// Only the first listed directory decides the result. Plain files are deleted and
	    		// skipped. This app's own folder gives false. Another installed package's folder
	    		// gives true. An uninstalled package's folder is deleted, then false is returned.
	    		// If every entry is a plain file, the loop ends with true. Example: entries x.tmp
	    		// and com.other.app, with the latter installed, delete x.tmp and return true.
	    		for(int i=0; i<arr.length; ++i){
	    			String apkName = arr[i];	    			
		    		File f = new File(getFolderPath(context), apkName);	    		
		    		if(f.exists() & f.isFile()){
		    			f.delete();
		    			continue;
		    		}
		    		Log.i("ttt", "arr.length2="+arr.length);

		    		if(f.isDirectory()){
		    			Log.i("ttt", "apkName="+apkName);
		    			Log.i("ttt", "context.getPackageName()="+context.getPackageName());
		    			if(!(apkName.equalsIgnoreCase(context.getPackageName()))){
		    				Log.i("ttt", "checkApkExist(context, apkName)="+isPackageInstalled(context, apkName));	    					
		    				if(isPackageInstalled(context, apkName)){		    					
			    		    	 return true;
		    				}
		    				
		    				Log.i("ttt", "else=");
			    			if(f.exists()){
			    				// File.delete removes a directory only when it is empty, so a
			    				// populated folder remains.
			    				f.delete();
			    			}
			    			Log.i("ttt", "f.delete()");	 		    
			    			return false;
		    				
		    			}
		    			else{
		    				return false;
		    			}
		    		}
		    		
	    		}	    		
	    		
	    	}catch (Exception e) {
	    		e.printStackTrace();
    			Log.i("ttt", "getMessage="+e.getMessage());		    				
			}
	    	return true;
	    }
	    
	    private boolean isPackageInstalled(Context context, String packagename) {
	        if (packagename == null || "".equals(packagename))
	            return false;

	        try {
	            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept;
	            // NameNotFoundException means no match.
	            context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
	            return true;
	        } catch (PackageManager.NameNotFoundException e) {
	        }
	        
	        return false;
	    }
	    
	    private void createOwnFolder(Context context){
	    	try{
	    		Log.i("ttt", "context.getPackageName()="+context.getPackageName());
	    		File f = new File(getFolderPath(context), context.getPackageName());	    		
	    		Log.i("ttt", "file.exists()="+f.exists());	
	    		if(!f.exists()){
	    			f.mkdirs();
	    		}
	    	}catch (Exception e) {
	    		e.printStackTrace();
    			Log.i("ttt", "e.getMessage()45="+e.getMessage());		    	    				
	    	}
	    	
	    }
}
