/*
 * Static Android helpers for screen metrics, orientation, dialogs and toasts, device identity
 * strings, storage checks, certificate pinning and view-tree search. Loading the class registers a
 * listener on DefaultContextResolver that runs init with the first activity available, caching the
 * files directory; getFilesDir returns null until then. exitApp, showToast and getString take no
 * Context, so they use the resolver's current activity and do nothing, or return an empty string,
 * when none is held. The view helpers share IPredicate to choose which views count.
 */
package com.alrano.util.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alrano.util.DefaultContextResolver;
import com.alrano.util.event.EventHandler;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AndroidUtil {

	/**
	 * Bytes per mebibyte, held as a double so freeSpaceOnSd divides without integer truncation.
	 */
	static final double MB = 1024 * 1024;

	static {
		// addActivityListener calls back at once when an activity is already held, so init can run
		// inside this static block.
		DefaultContextResolver.instance.addActivityListener(new EventHandler.Action<Activity>() {
			@Override
			public void execute(Object sender, Activity activity) {
				init(activity);
			}
		});

    }

	public static boolean isInited = false;


	public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}


    /**
     * Only the language code is compared, so any zh locale matches whatever its country.
     */
    public static boolean isLanguageChinese(){
    	String language = Locale.getDefault().getLanguage();
    	return "zh".equals(language);
    }

	/**
	 * 方法描述：设置程序是否保持亮屏状态<br>
	 */
	public static void setKeepUnLockScreen(Activity activity, boolean isOpen) {
		if (isOpen) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
    
    public static boolean isLandscape(Activity activity)
    {
    	return activity.getResources().getConfiguration().orientation
    			== Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * A new orientation is requested only when the current one differs, so asking for the
     * orientation already shown leaves the activity unlocked; once requested, the activity stays
     * fixed to it.
     */
    public static void setScreenDir(Activity activity, boolean isLand)
    {
    	if(activity.getResources().getConfiguration().orientation
    			== Configuration.ORIENTATION_LANDSCAPE)
    	{
    		if(!isLand)
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	else
    	{
    		if(isLand)
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    }

    
    /**
     * The dialog is built, given English-labelled buttons and shown before return, so the caller
     * gets a visible dialog; either button closes it after its listener runs.
     */
    public static AlertDialog showDialog(Context context, String title, String msgName, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog  dlg = builder.create();
		dlg.setTitle(title);
		dlg.setMessage(msgName);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK", okListener);
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", cancelListener);
        dlg.show();
		return dlg;
	}
    /**
     * @throws RuntimeException
     */
    public static void exitApp()
    {
    	// getAppTasks and finishAndRemoveTask need API 21, so older systems get the exception
    	// rather than a partial exit.
    	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
    	{
    		throw new RuntimeException("need android version  5.0");
    	}
    	Context context = DefaultContextResolver.instance.getCurrentActivity();
    	if(context==null) return;

		ActivityManager aManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> list = aManager.getAppTasks();
		// Finishes and removes every task of this app, not only the one holding the current
		// activity.
		for(ActivityManager.AppTask task : list)
		{
			task.finishAndRemoveTask();
		}
    }
    
    
    public static String getRequesUserAgent()
    {
    	String os = Build.VERSION.RELEASE;
    	String product = Build.MANUFACTURER;
    	String id = Build.ID;

    	// For example release 13, manufacturer M and build id B give Mozilla/5.0 (Linux; Android
    	// 13; M Build/B); the manufacturer fills the slot where browsers put the model.
    	String userAgent = String.format("%s/%s (Linux; Android %s; %s Build/%s)",
    			"Mozilla", "5.0", os, product, id);
    	return userAgent;
    }

	
	public static String getSerial()
	{
		String buildInfo = "35";
        try {

			buildInfo = "35" + Build.BOARD + Build.BRAND;
			// Every ABI is appended, then the first one once more, then the build fields in a
			// fixed order; changing that order changes the hash and so the identifier.
			int num = Build.SUPPORTED_ABIS.length;
			for(int i=0;i<num;i++)
			{
				buildInfo = buildInfo +Build.SUPPORTED_ABIS[i];
			}
			if(Build.SUPPORTED_ABIS.length>0)
				buildInfo = buildInfo +Build.SUPPORTED_ABIS[0];
			buildInfo = buildInfo  + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER
					+ Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER;
            String serial = Build.SERIAL;
            // The high 64 bits come from the sign-extended hash of the build string and the low 64
            // bits from the serial's hash, so the value stays the same across calls on one device
            // build.
            return new UUID(buildInfo.hashCode(), serial.hashCode()).toString();

        } catch (Exception e) {
            // On any exception, the partly built string is hashed together with a fixed word in
            // place of the serial.
            return new UUID(buildInfo.hashCode(), "serial".hashCode()).toString();
        }
	}


	/*
	*
	* 判断是否存在sd卡 
	*/
	public static boolean isExistSDCard() {
		boolean status;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			status = true;
		} else
			status = false;
		return status;
	}

	/**
	 * Returns if the app is in debug mode
	 *
	 * @return True if the app is debuggable, else false
	 */
	public static boolean isDebugMode(Context context) {
		// Reads the debuggable flag from the installed application info rather than from a
		// compile-time constant; a failed lookup reports false.
		PackageManager pm = context.getPackageManager();
		boolean debug = false;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			debug = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return debug;
	}


	public static long getSystemBootElapsedMillis() {
		// Converts nanoseconds to milliseconds through a double and truncates: 1,234,567,890 ns
		// gives 1234.56789 and then 1234.
		return (long) (SystemClock.elapsedRealtimeNanos() * 0.000001);
	}

	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	public static String getRegion()
	{
		return Locale.getDefault().getCountry();
	}

	// Compares the SHA-256 digest of the certificate against the expected one
	public static boolean checkMySSLCNCert(SslCertificate certificate) {

		// Expected 32-byte SHA-256 value of the whole DER-encoded certificate.
		byte[] myCertSHA256 = { 60, -37, 44, -43, 115, -111, -31, -28, 61, 105, 117, -99, 123, 98, -87, 71, -30, 58, -109, 70, 55, -84, -116, 74, -108, 64, -122, -56, -45, 34, -23, 12};
		boolean match = false;
		// The certificate's raw bytes are read back from the bundle that saveState writes, under
		// the x509-certificate key.
		Bundle bundle = SslCertificate.saveState(certificate);
		byte[] crt = bundle.getByteArray("x509-certificate");
		if (crt == null) {
			// Non x509 cert, may be null
			return false;
		}

		try {
			CertificateFactory cf = CertificateFactory
					.getInstance("X.509");
			Certificate ca = cf
					.generateCertificate(new ByteArrayInputStream(
							crt));
			MessageDigest md = MessageDigest
					.getInstance("SHA-256");
			// The digest covers the full encoded certificate, not just its key, so a renewed
			// certificate with the same key no longer matches.
			byte[] publickey = md
					.digest(((X509Certificate) ca).getEncoded());

			match = Arrays.equals(publickey, myCertSHA256);

		} catch (Exception e) {
			return false;
		}

		return match;
	}

	static String filesDir;

	/**
	 * Runs once; later calls, even with another context, keep the first files directory.
	 */
	public static void init(Context context)
	{
		if(isInited) return;
		filesDir = context.getFilesDir().getAbsolutePath();
		isInited = true;
	}

	public static String getFilesDir()
	{
		return filesDir;
	}


	public static boolean isInUIThread()
	{
		// A thread with no Looper gets null here and so counts as off the UI thread.
		return (Looper.myLooper() == Looper.getMainLooper());
	}

	/**
	 * One toast is reused, so a new message replaces the text of the toast already showing instead
	 * of queueing another.
	 */
	private static Toast toast;
	public static void showToast(String message)
	{
		Activity act = DefaultContextResolver.instance.getCurrentActivity();
		if(act==null) return;
		if(toast==null)
		{
			// The application context, so the kept toast holds no activity.
			toast = Toast.makeText(act.getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(message);
		}

		toast.show();
	}


	public static void removeChildren(ViewGroup viewGroup, IPredicate<View> predicate, boolean includeChild)
	{
		// All matches are collected before any removal, so removing views cannot shift child
		// indices while the tree is still being walked.
		ArrayList<View> views = findChildren(viewGroup, predicate, includeChild);
		for(int i=0,size=views.size();i< size;i++)
		{
			// A match found in a child group is removed from its own parent.
			((ViewGroup) views.get(i).getParent()).removeView(views.get(i));
		}

	}
	public static <T extends View> ArrayList<T> findChildren(ViewGroup viewGroup, IPredicate<View> predicate, boolean includeChild) 
	{
		ArrayList<T> list = new ArrayList<>();
		findChildrenInternal(viewGroup, predicate, includeChild, list);
		return list;
	}

	/**
	 * A group's own matching children are listed before anything found deeper, and child groups
	 * are then searched in child order; a matching group is still searched, so it and its
	 * descendants can both be listed.
	 */
	static <T extends View> void findChildrenInternal(ViewGroup viewGroup, IPredicate<View> predicate, boolean includeChild, ArrayList<T> list)
	{
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) 
		{
			View childAt = viewGroup.getChildAt(i);
			if (!predicate.test(childAt)) {
				continue;
			}
			list.add((T) childAt);
		}

		if(!includeChild)
		{
			return;
		}

		for (int i = 0; i < count; i++) 
		{
			View childAt = viewGroup.getChildAt(i);
			if(childAt instanceof  ViewGroup)
			{
				findChildrenInternal((ViewGroup) childAt, predicate, includeChild, list);
			}
		}
	}
	
	/**
	 * Existing params are changed in place, keeping their subclass and fields such as margins;
	 * only a view with none gets plain ViewGroup.LayoutParams, and setting them back makes the
	 * view apply the new size.
	 */
	public static void setLayoutParams(View view, int width, int height)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if(params==null) {
			params = new ViewGroup.LayoutParams(width, height);
		}
		else
		{
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}


	/**get a string with Context.getString(int id)
	 Parameters:
	 id	The desired resource identifier, as generated by the aapt tool. This integer resource identifier should be thought of as opaque.
	 formatArgs	The format arguments that will be used for substitution.
	 Returns:
	 The string data associated with the resource, stripped of styled text information.
	 */
	public static String getString(int id, Object... formatArgs)
	{
		Activity activity = DefaultContextResolver.instance.getCurrentActivity();
		// Without a current activity the result is an empty string, which callers cannot tell
		// apart from an empty resource.
		if(activity==null) return "";
		return activity.getString(id, formatArgs);
	}

	/**
	 * check sd card is available.
	 * @return
	 */
	public static boolean isExternalStorageAvailable() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}


	/**
	 * get free space of sd card.
	 * @return free space of sd card. 0 means no sd card.
	 */
	public static int freeSpaceOnSd() {
		double sdFreeMB = 0;
		if (isExternalStorageAvailable()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Free bytes divided into MB and truncated: 1,000,000 blocks of 4096 bytes are
			// 4,096,000,000 bytes, or 3906.25 MB, returned as 3906.
			sdFreeMB = ((double)stat.getAvailableBlocksLong() * (double)stat.getBlockSizeLong()) / MB;
		}
		return (int)sdFreeMB;
	}

	public static View getViewByScreenPosition(View root, int x, int y, IPredicate<View> predicate )
	{
		// A rejected view is not searched at all, so the predicate must accept the groups on the
		// path to a target, not only the target.
		if(predicate!=null && !predicate.test(root)) return null;


		if(root==null) return null;


		int[] posXY = new int[2];
		root.getLocationOnScreen(posXY);

		int left = posXY[0];
		int top = posXY[1];
		int right = left + root.getWidth();
		int bottom = top + root.getHeight();
		if(root instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) root;
			int childCount = group.getChildCount();

			// always sort up to down, the last one is the one on the top depth;
			if(childCount>0)
			{
				for(int i = childCount-1; i>=0; i--)
				{
					View child = group.getChildAt(i);
					// The deepest accepted child that contains the point wins; a group itself is
					// returned only when none of its children does.
					View ret = getViewByScreenPosition(child, x, y, predicate);
					if(ret!=null)
					{
						return ret;
					}
				}
			}

			// The test is strict, so a point on an edge misses: with left 0 and width 100, x of 0
			// or 100 misses and 50 hits.
			if(left<x && top<y && right>x && bottom>y )
			{
				return root;
			}
			else
			{
				return null;
			}
		}
		else
		{
			if(left<x && top<y && right>x && bottom>y )
			{
				return root;
			}
			else
			{
				return null;
			}
		}
	}

	public int dp2px(Context context, float dp)
	{
		final float scale = context.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
		// 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
