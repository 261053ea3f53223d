/*
 * Builds each SDK endpoint URL by appending a fixed path to the shared Host, which defaults to a
 * built-in server unless the mgsdk.host system property is set when the class loads. Host is
 * public and not final, and each method formats it on every call, so assigning a new Host changes
 * all later URLs. BubbleUrl is the only method that ignores Host and returns a token template
 * instead.
 */
package com.alrano.android.mgsdk.assi;

public class UrlInvariant {
	/**
	 * BubbleUrl does not use this host. The system property mgsdk.host points it at another server.
	 */
	public static String Host = System.getProperty("mgsdk.host", "https://api.gamesdk.example");

	/**
	 * MgHttpRequest compares request URLs to this value to skip the token requirement, so it must
	 * be regenerated rather than cached if Host changes.
	 */
	public static String InitUrl(){
		return String.format("%s/init",Host);
	}

	public static String InitMakertUrl(){
		return String.format("%s/initmarketing",Host);
	}

	public static String InitCidUrl(){
		return String.format("%s/initcid",Host);
	}

	public static String UpdateAssetsUrl(){
		return String.format("%s/assets",Host);
	}

	public static String UseAssetUrl(){
		return String.format("%s/asset/use",Host);
	}

	public static String UpdateAdRewardsUrl(){
		return String.format("%s/rewards",Host);
	}

    public static String GetAdRewardUrl(){
        return String.format("%s/reward/get",Host);
    }

	public static String GetAdUrl(){
		return String.format("%s/ad1_1/index",Host);
	}

	public static String ShowAdUrl(){
		return String.format("%s/ad1_1/show",Host);
	}

    public static String ClickAdUrl(){
        return String.format("%s/ad1_1/click",Host);
    }

	public static String BackscreenAdUrl(){
		return String.format("%s/ad1_1/backscreen",Host);
	}

	/**
	 * ScanTasksUrl and JifenTasksUrl use the ad/ prefix while the neighbouring ad methods use
	 * ad1_1/, so the two groups hit different path trees on the same host.
	 */
	public static String ScanTasksUrl(){
		return String.format("%s/ad/scantasks",Host);
	}

	public static String JifenTasksUrl(){
		return String.format("%s/ad/tasks",Host);
	}

	public static String GetAdTasksUrl(){
		return String.format("%s/ad1_1/tasks",Host);
	}

	public static String UpdateAdTaskStatusUrl(){
		return String.format("%s/ad1_1/install",Host);
	}

	public static String GetUserProfileUrl(){
		return String.format("%s/user/current",Host);
	}

	public static String SignInUrl(){
		return String.format("%s/user/signin",Host);
	}

    public static String ZhijiSignInUrl(){
        return String.format("%s/user/quwplogin",Host);
    }

	public static String SignOutUrl(){
		return String.format("%s/user/signout",Host);
	}

	public static String NormalSignUpUrl(){
		return String.format("%s/user/normalsignup",Host);
	}

	public static String PhoneSignUpUrl(){
		return String.format("%s/user/phonesignup",Host);
	}

	public static String GetCodeUrl(){
		return String.format("%s/user/getcode",Host);
	}

	public static String UploadMSPayUrl(){
		return String.format("%s/microsoft/pay",Host);
	}

	/**
	 * GetPayMethods through BindEmailAndSignIn lack the Url suffix yet return full Host-based URLs
	 * like the rest.
	 */
	public static String GetPayMethods(){
		return String.format("%s/store/getGoodsPay",Host);
	}

	public static String GetNewAccount(){
		return String.format("%s/user/getNewAccount",Host);
	}

	public static String GetCodeInBindPhone(){
		return String.format("%s/user/sendIdentiCode/bind",Host);
	}

	public static String GetCodeInBindEmail(){
		return String.format("%s/user/sendIdentiEmail/bindEmailSave",Host);
	}

	public static String BindPhoneAndSignIn () {
		return String.format("%s/user/bindTelSDK",Host);
	}

	public static String BindEmailAndSignIn () {
		return String.format("%s/user/bindEmailSaveSDK",Host);
	}

	public static String GetZhijiUrl(){
		return String.format("%s/user/getthirdloginurl",Host);
	}

	public static String LogUrl(){
		return String.format("%s/error/debug",Host);
	}

	public static String RatingReviewUrl(){
		return String.format("%s/user/ratingReview",Host);
	}

    public static String IsRatingReviewUrl(){
        return String.format("%s/user/isRatingReview",Host);
    }

	public static String AllowRegisterUrl(){
		return String.format("%s/user/allowRegister",Host);
	}

	public static String UserAgreementUrl(){
		return String.format("%s/privacy/user",Host);
	}

	/**
	 * Already carries a query string, so further parameters must be joined with & rather than ?.
	 */
	public static String ThirdUrl(){
		return String.format("%s/thirdlogin/index?flag=1",Host);
	}

	/**
	 * Returns a fixed format string, not a URL: callers fill its single %s with a token via
	 * String.format, and neither Host nor mgsdk.host affects it.
	 */
	public static String BubbleUrl(){
		return "https://portal.gamesdk.example/csd/index?token=%s";
	}
}
