/*
 * Static helpers for app version and display queries, dp-to-pixel conversion, MD5 hashing, file
 * copying and deletion, custom theme image storage, CPU detection, analytics logging and image
 * sharing. Many methods go through FotoApplication.getInstance(), so the application object must
 * exist before they are called. Several helpers feed one another: getCpuArchitecture parses
 * readCpuInfo once and caches the result in cpuArchitecture, copyAssetFromPackage writes into
 * getDictsDir, readPluginConfig reads the path from getPluginDirectory, and saveCustomThemeBitmap
 * combines the private theme path builders with deleteRecursive. Most failures are printed and
 * turned into a null, empty or default return rather than thrown.
 */
package com.brinedor.fotoime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.FotoApplication;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceAppUtils {

    /**
     * Lazily filled by getCpuArchitecture and then reused; any non-null value, including
     * "unknown", stops the detection from running again.
     */
    public static String cpuArchitecture = null;
    static private String cachedValueB = null;
    static private String cachedValueC = null;


    /**
     * Returns an empty string when the package manager cannot find the app's own package.
     */
    public static String getVersionName() {
        String ret = "";
        Context context = FotoApplication.getInstance();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            ret = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns 0 when the app's own package cannot be found, so callers cannot tell that case from
     * a real code of 0.
     */
    public static int getVersionCode() {
        int ret = 0;
        Context context = FotoApplication.getInstance();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            ret = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null when the window manager has no default display; otherwise the metrics object is
     * filled in place by getMetrics.
     */
    public static DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) FotoApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (display == null) {
            metrics = null;
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }


    //将dp值转换为px值
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10.3dp
        // at density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();

    }

    /**
     * Only null and zero length count as empty; a string of spaces is not empty.
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Returns the lowercase hex MD5 of the file, or null if it cannot be opened or read; the inner
     * catch and finally close the stream, while the outer catch handles a failed open.
     */
    public static String getFileMd5(String file) {
        String md5Ret = null;
        InputStream ins;

        try {
            ins = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            MessageDigest digest = null;
            int numRead = 0;
            try {
                digest = MessageDigest.getInstance("MD5");
                // Feeds the digest in 1024-byte chunks until read stops returning data.
                while ((numRead = ins.read(buffer)) > 0) {
                    digest.update(buffer, 0, numRead);
                }

                md5Ret = bytesToHex(digest.digest());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return md5Ret;
    }

    /**
     * Produces two lowercase hex digits per byte, so a 16-byte MD5 digest becomes 32 characters.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so -1 becomes 255 and prints as "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads values below 16 with a leading zero, e.g. 5 becomes "05" instead of "5".
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Lines are appended without separators, so the returned text has no line breaks; returns null
     * if the asset cannot be opened or read.
     */
    public static String readAssetText(Context context, String fname) {
        String content = null;
        StringBuilder sb = new StringBuilder("");
        try (InputStream inputStream = context.getResources().getAssets().open(fname)) {

            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String doc = "";
            while ((doc = reader.readLine()) != null) {
                sb.append(doc);
            }
            content = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Returns the path with a trailing slash and creates the directory on first use, so callers
     * can write into it at once.
     */
    public static String getDictsDir() {
        String dir = FotoApplication.getInstance().getFilesDir() + "/dicts/";
        File tDir = new File(dir);
        if (!tDir.exists()) {
            tDir.mkdirs();
        }
        return dir;
    }


    /**
     * Does nothing when the names are equal or the target already exists, so an existing file is
     * never overwritten.
     */
    public static void renameFile(String path, String oldname, String newname) {
        if (!oldname.equals(newname)) {
            File oldfile = new File(path + "/" + oldname);
            File newfile = new File(path + "/" + newname);

            if (!newfile.exists()) {
                oldfile.renameTo(newfile);
            }
        }
    }

    /**
     * The context is cast to Activity, so passing any other context throws ClassCastException.
     */
    public static int getRealScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        // Before API 17 only getMetrics exists, which leaves out system decoration areas; from API
        // 17 getRealMetrics reports the full physical width.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } else {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }

        return metrics.widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * destFile must have a parent path, since its parent directory is created before copying; an
     * existing destination is overwritten, and IOExceptions reach the caller after both streams
     * are closed.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();


        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(destFile));

            // 缓冲数组
            byte[] b = new byte[1024];
            int len;
            // read returns -1 at end of stream; only the len bytes actually read are written, so a
            // short final chunk leaves no stale data.
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);

            }
            // 刷新此缓冲的输出流
            outBuff.flush();

        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            // Closing the buffered output stream also closes the file stream it wraps.
            if (outBuff != null)
                outBuff.close();
        }
    }

    /**
     * Returns the first input method whose package matches this app, or null when the app is not
     * in the system's input method list.
     */
    public static InputMethodInfo findOwnInputMethod(Context context, InputMethodManager imeManager) {
        List<InputMethodInfo> ims = imeManager.getInputMethodList();

        for (int k = 0; k < ims.size(); k++) {
            if (ims.get(k).getPackageName().equals(context.getPackageName())) {
                return ims.get(k);
            }
        }
        return null;
    }

    /**
     * Unlike dpToPx, the density comes from the application object rather than a Context's
     * resources.
     */
    public static int dpToPixels(int dp) {
        float density = FotoApplication.getInstance().getDensity();
        return (int) (dp * density + 0.5f);
    }

    /**
     * The event always goes to Flurry and, only when Fabric is initialized, also to Answers as a
     * custom event with the same name; exceptions from either are printed, not thrown.
     */
    public static void logEvent(String event) {

        try {
            FlurryAgent.logEvent(event);

            if (Fabric.isInitialized()) {
                CustomEvent c = new CustomEvent(event);
                Answers.getInstance().logCustom(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends only to Answers and has no try block, so an exception from Answers reaches the caller.
	 */
	public static void logCustomEvent(String event) {
		if (Fabric.isInitialized()) {
			CustomEvent c = new CustomEvent(event);
			Answers.getInstance().logCustom(c);
		}
	}

    /**
     * The Flurry event name and the Answers event are passed separately, so the two services can
     * receive different names; params go only to Flurry.
     */
    public static void logEventWithParams(String event, CustomEvent eventCustom, Map params) {

        try {
            FlurryAgent.logEvent(event, params);

            if (Fabric.isInitialized()) {

                Answers.getInstance().logCustom(eventCustom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * applyDimension returns a float that the cast truncates, so 10.3dp at density 2.0 gives 20
	 * here, while dpToPx gives 21.
	 */
	public static int dpToPxWithResources(float dp, Resources resource) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());
	}
	
	/**
	 * Builds files/customtheme/<themeId>/<image>.png under the app's files directory.
	 */
	private static String getCustomThemeImagePath(Context context, int themeId, String image) {

		String appfiledir = context.getFilesDir() + "/";
		String customthemefolder = appfiledir + "customtheme/";

		String customthemeid = Integer.toString(themeId);

		String customThemeDir = customthemefolder + customthemeid + "/";
		String customimage = customThemeDir + image + ".png";
		return customimage;
	}
	
	/**
	 * Gives the same directory that getCustomThemeImagePath uses for its images, but without a
	 * trailing slash.
	 */
	private static String getCustomThemeDir(Context context, int themeId) {

		String appfiledir = context.getFilesDir() + "/";
		String customthemefolder = appfiledir + "customtheme/";

		String customthemeid = Integer.toString(themeId);

		String customThemeDir = customthemefolder + customthemeid;
		return customThemeDir;
	}
	
	/**
	 * Writes the bitmap as files/customtheme/<themeId>/<image>.png and returns that path; an
	 * existing file is deleted first, and otherwise the theme folder is created so createNewFile
	 * has a parent to write into.
	 */
	public static String saveCustomThemeBitmap(Context context, Bitmap bitmap, int themeId, String image) throws IOException {
		
		String custompath = getCustomThemeImagePath(context, themeId, image);
		File customFile = new File(custompath);
		if (customFile.exists()) {
			deleteRecursive(customFile);
		}
		else {
			String customthemedir = getCustomThemeDir(context, themeId);
			File folder = new File(customthemedir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}

		customFile.createNewFile();
		FileOutputStream fout = null;
		try {
		    fout = new FileOutputStream(customFile);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}

		// For PNG the quality value 100 is ignored because the format is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
		try {
		    fout.flush();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		try {
		    fout.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		return custompath;
	}
	
	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode its contents.
	 */
	public static Bitmap decodeBitmapFile(String filepath) {

		Bitmap bitmap = null;
		try {
		    FileInputStream fis = new FileInputStream(filepath);
		    BufferedInputStream bis = new BufferedInputStream(fis);
		    bitmap = BitmapFactory.decodeStream(bis);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Removes children depth-first before their directory, because File.delete fails on a
	 * non-empty directory; a path that does not exist matches neither branch and nothing happens.
	 */
	public static void deleteRecursive(File fileOrDirectory){
		if(fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
		}
		else if(fileOrDirectory.isDirectory()) {
			File[] files= fileOrDirectory.listFiles();
			if(files==null || files.length==0) {
				fileOrDirectory.delete();
			}else {
				for(File child: files)
					deleteRecursive(child);
				fileOrDirectory.delete();
			}
		}
	}

    /**
     * On an x86 ABI it returns "Intel" at once, so getCpuArchitecture can map that device to x86
     * without reading the file.
     */
    public static String readCpuInfo() {
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }

        final String FILE_CPU_INFO = "/proc/cpuinfo";

        String result = "";

        RandomAccessFile rafReader = null;
        byte[] buffer = null;
        try {
            // Only the first 1024 bytes of /proc/cpuinfo are read, so the matches in
            // getCpuArchitecture rely on the relevant fields appearing early.
            buffer = new byte[1024];
            rafReader = new RandomAccessFile(FILE_CPU_INFO, "r");
            rafReader.read(buffer);
            result = new String(buffer);
            // The buffer is zero-filled past the bytes read, so cutting at the first NUL drops the
            // unused tail, e.g. after a 600-byte read the string ends at index 600.
            final int pos = result.indexOf(0x00);
            if (pos != -1)
                result = result.substring(0, pos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rafReader != null) {
                try {
                    rafReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Combines a base architecture with a floating-point suffix, e.g. text containing "ARMv7" and
     * "neon" gives "armv7_neon", and the "Intel" marker gives "x86_none" because it has no FPU
     * keywords.
     */
    public static String getCpuArchitecture() {
        if (cpuArchitecture == null) {


            cpuArchitecture = "unknown";
            String cpuInfo = readCpuInfo();
            if (cpuInfo.contains("ARMv5")) {
                cpuArchitecture = "armv5";
            } else if (cpuInfo.contains("ARMv6")) {
                cpuArchitecture = "armv6";
            } else if (cpuInfo.contains("ARMv7")) {
                cpuArchitecture = "armv7";
            } else if (cpuInfo.contains("Intel")) {
                cpuArchitecture = "x86";
            } else {
                // With no known base the method returns "unknown" without a suffix, and that value
                // stays cached.
                return cpuArchitecture;
            }

            // Checks run in order, so text listing both "neon" and "vfpv3" yields "_neon"; the
            // leading space in " vfp" keeps it from matching inside longer words such as "vfpv3".
            if (cpuInfo.contains("neon")) {
                cpuArchitecture += "_neon";
            } else if (cpuInfo.contains("vfpv3")) {
                cpuArchitecture += "_vfpv3";
            } else if (cpuInfo.contains(" vfp")) {
                cpuArchitecture += "_vfp";
            } else {
                cpuArchitecture += "_none";
            }
        }
        return cpuArchitecture;
    }

    /**
     * A plain substring match on the model name, so any model containing "Nexus" counts.
     */
    public static boolean isNexusDevice() {
        return Build.MODEL.contains("Nexus");
    }


    /**
     * Copies one asset from another installed package into the dicts directory under the same
     * name; CONTEXT_IGNORE_SECURITY lets the package context be created so its assets can be
     * opened.
     */
    public static void copyAssetFromPackage(Context cx, String packageName, String assetName) {
        try {
            Context packageContext = cx.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            InputStream is = null;

            String mfilename = DeviceAppUtils.getDictsDir() + "/" + assetName;
            OutputStream os = null;
            // On any failure during the copy, the partly written dictionary file is deleted so no
            // truncated copy remains.
            try {
                is = packageContext.getAssets().open(assetName);
                os = new FileOutputStream(mfilename);

                int count;
                byte[] buff = new byte[1024];
                while((count = is.read(buff)) != -1) {
                    os.write(buff, 0, count);
                }

                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                File dicFile = new File(mfilename);
                if (dicFile.exists()) {
                    dicFile.delete();
                }
            }finally {
                if (is != null)
                {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses a hidden folder under the public DCIM directory when external storage is mounted, and
     * otherwise the app-private directory from getDir, whose name Android prefixes with "app_";
     * any throwable leaves the result null.
     */
    public static String getPluginDirectory(Context context) {
        String pluginDir = null;
        try {
            boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (isSDPresent) {

                String dir = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                File mdir = new File(dir);
                if (!mdir.exists()) {
                    mdir.mkdirs();
                }
                // Only the parent directory is created here; the plugin path itself may not exist.
                pluginDir = dir + "/.ExampleKeyboardPlugins";
            } else {

                File dir = context.getDir("Download", Context.MODE_WORLD_READABLE);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                pluginDir = dir.getAbsolutePath() + "/.ExampleKeyboardPlugins";
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return pluginDir;
    }

    /**
     * Returns null when no plugin path is available, nothing exists there, or reading fails;
     * otherwise the whole content is decoded as UTF-8.
     */
    public static String readPluginConfig(Context context) {
        String ret = null;

        String pluginDir = getPluginDirectory(context);
        if (pluginDir != null) {
            File configfile = new File(pluginDir);
            if (configfile.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(pluginDir);
                    // The buffer is sized by available() and filled by a single read call.
                    byte[] buffer = new byte[fileInputStream.available()];
                    fileInputStream.read(buffer);
                    ret = cz.msebera.android.httpclient.util.EncodingUtils.getString(buffer, "UTF-8");
                    fileInputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

	/**
	 * Scans UTF-16 chars and returns true on the first one that falls in the listed ranges or
	 * single values, or on any char followed by U+20E3; an empty string returns false.
	 */
	public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            // A high surrogate is combined with the next char using the standard UTF-16 formula,
            // e.g. 0xD83D followed by 0xDE00 gives 0x1F600, which lies within the range checked
            // below.
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {
                // 高位代理：与下一个字符组合成完整码点再判断
                if (i + 1 < len) {
                    int fullCodePoint = (codePoint - 0xD800) * 0x400 + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    if (fullCodePoint >= 0x1D000 && fullCodePoint <= 0x1F77F) {
                        return true;
                    }
                }
            } else if ((codePoint >= 0x2100 && codePoint <= 0x27ff && codePoint != 0x263b)
                    || (codePoint >= 0x2b05 && codePoint <= 0x2b07)
                    || (codePoint >= 0x2934 && codePoint <= 0x2935)
                    || (codePoint >= 0x3297 && codePoint <= 0x3299)
                    || codePoint == 0xA9 || codePoint == 0xAE || codePoint == 0x303D || codePoint == 0x3030
                    || codePoint == 0x2B55 || codePoint == 0x2B1C || codePoint == 0x2B1B
                    || codePoint == 0x2B50 || codePoint == 0x231A
                    || (len > 1 && i < len - 1 && source.charAt(i + 1) == 0x20E3)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Reads the ad object's declared fields by reflection, takes the first non-null field whose
     * type name contains the internal adapters package, and returns the string form of the first
     * element of the first collection field found inside it; returns an empty string when nothing
     * matches.
     */
    public static String extractAdText(NativeAd adview) {
        String gotoStr="";

        Field[] field = adview.getClass().getDeclaredFields();
        try {
            for (int j = 0; j < field.length; j++) { //遍历所有属性
                Field fieldNew = field[j];
                fieldNew.setAccessible(true);
                String name = fieldNew.getName(); //获取属性的名字
                Object value = fieldNew.get(adview); //获取属性值
                String retType =fieldNew.getType().toString();

                if(value !=null && retType !=null)
                {
                    if(retType.contains("com.facebook.ads.internal.adapters"))
                    {
                        try {
                            Field[] fieldSub = value.getClass().getDeclaredFields();
                            for (int j2 = 0; j2 < fieldSub.length; j2++) { //遍历所有属性
                                Field fieldNew2 = fieldSub[j2];
                                fieldNew2.setAccessible(true);
                                String name2 = fieldNew2.getName(); //获取属性的名字
                                Object value2 = fieldNew2.get(value); //获取属性值
                                String retVal2 = fieldNew2.getType().toString();
                                // Only the first collection-typed field is used; the break ends
                                // the search even if that collection is empty.
                                if (value2 != null && retVal2 != null && retVal2.endsWith("Collection")) {

                                    Collection coll = (Collection) value2;
                                    Iterator it = coll.iterator();
                                    if (it != null && it.hasNext()) {
                                        Object ab = it.next();
                                        gotoStr = ab.toString();
                                    }
                                    break;
                                }
                            }
                        }
                        catch (Exception exp){
                            exp.printStackTrace();
                        }

                        // The outer loop also stops after the first adapter-typed field, whether
                        // or not a value was found in it.
                        break;
                    }
                }

            }
        } catch (Exception exp) {
            exp.printStackTrace();


        }

        return gotoStr;
    }

    /**
     * lastReportTime must be in epoch seconds, e.g. a current time of 1000 s and a last report at
     * 940 s give 60; a timestamp in the future gives a negative result.
     */
    public static long getElapsedSeconds(long lastReportTime) {

        long nowTime = System.currentTimeMillis() / 1000;

        long lasttime = nowTime - lastReportTime;


        return lasttime;
    }

    /**
     * Sends the image only when AppConfig.sharePackage is one of the two listed package names; any
     * other value does nothing.
     */
    public static void shareImageToSocialApp(String imagePath,Context context) {

        if("com.facebook.katana".equals(AppConfig.sharePackage))
        {
            Intent share_intent = new Intent("android.intent.action.SEND");
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            share_intent.setType("image/*");
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
            // application or service context.
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits the SEND intent to that app, so it fails with
            // ActivityNotFoundException if the app is not installed.
            share_intent.setPackage(AppConfig.sharePackage);
            context.startActivity(share_intent);
        }
        else if("com.facebook.orca".equals(AppConfig.sharePackage))
        {
            Intent share_intent = new Intent("android.intent.action.SEND");
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            share_intent.setType("image/*");
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share_intent.setPackage(AppConfig.sharePackage);
            context.startActivity(share_intent);
        }


    }
}
