/*
 * Phone-number, contact, compression, encryption-key, encoding and app-info helpers shared as
 * static methods. Device contacts are read once into a static phone-to-name cache by
 * getLocalContacts, and getFriendsContactsName matches caller-supplied numbers against it;
 * filterNumber and fileterMobileNumber normalise and screen each number first. The 3DES key is
 * created lazily and kept in Constant.desKey, so every caller gets the same key for the life of
 * the process.
 */
package cn.dradaria.componentsdk.pay;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import cn.dradaria.componentsdk.pay.secret.Hex;
import cn.dradaria.componentsdk.pay.secret.RSA;
import cn.dradaria.componentsdk.pay.secret.ThreeDes;
import cn.dradaria.componentsdk.until.PayLog;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@Instrumented
public class Util {

	/**
	 * Cache of normalised mobile number to contact name, filled by getLocalContacts and reused
	 * until it is empty.
	 */
	private static HashMap<String,String> contactsHashMap = new HashMap<String, String>();
	/**
	 * Result of the latest getFriendsContactsName call; each call replaces it with a new map.
	 */
	private static HashMap<String,String> hashMap = new HashMap<String, String>();
	private static final SecureRandom secureRandom = new SecureRandom();
	
	/**
	 * True only for strings of exactly 11 characters starting with "1"; other characters are not
	 * checked as digits, and a null number throws NullPointerException.
	 */
	public static boolean fileterMobileNumber(String number) {
		boolean result = false;
		if (number.startsWith("1") && number.length() == 11) {
			result = true;
		}
		return result;
	}

	/**
	 * Strips a leading "+86"; for example "+8613800000000" becomes "13800000000", and anything
	 * else is returned unchanged.
	 */
	private static String fileter86(String number) {
		String code = number;
		if (code.startsWith("+86")) {
			code = code.substring(3, number.length());
		}
		return code;
	}

	/**
	 * Adds to the shared cache and returns that same map rather than a copy. A raw
	 * "+86-138-0000-0000" loses its dashes, then "+86", giving "13800000000", which passes the
	 * 11-character check and is stored with its name.
	 */
	private static HashMap<String,String> getLocalContacts(Context context) {
		Uri localContactsUri = Uri.parse("content://contacts/phones");
		ContentResolver contentResolver = context.getContentResolver();
		Cursor contacts = contentResolver.query(localContactsUri,new String[] {"_id", "number", "name" }, null, null, "_id asc");
		while (contacts != null && contacts.moveToNext()) {
			String rawPhone = contacts.getString(1);
			String phone = rawPhone != null ? rawPhone.replace("-", "") : null;
			String name = contacts.getString(2);
			// Rows with a blank number or blank name are skipped.
			if(phone != null && !phone.trim().equals("") && name != null && !name.trim().equals("")){
				phone = filterNumber(phone);
				boolean result = fileterMobileNumber(phone);
				if(result) {
					contactsHashMap.put(phone, name);
				}
			}
		}
		if (contacts != null) {
			contacts.close();
		}
		return contactsHashMap;
	}

	/**
	 * Parses "key,value;key,value" text: "a,1;b" gives a to "1" and b to "", fields after the
	 * second comma are ignored, and a repeated key keeps its last value. Null input gives an empty
	 * map.
	 */
	public static HashMap<String,String> getHashMapByStr(String str){
		HashMap<String,String> temp = new HashMap<String,String>();
		if(str != null){
			String[] arrays = str.split(";");
		    for(String entry : arrays){
			    String[] cpt = entry.split(",");
			    if(cpt != null){
				    if(cpt.length == 1){
					    temp.put(cpt[0], "");
				    } else {
					    temp.put(cpt[0], cpt[1]);
				    }
				}
			}
		}
		return temp;
	}

	public static byte[] getBytesByBitmap(Bitmap bitmap) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 75; on an exception the method returns null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			bytes = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();  
		}
		return bytes;
	}

	private static InputStream getBlob(byte[] Bytes) {
		if (Bytes == null || Bytes.length == 0){
			return null;
		}
		return new ByteArrayInputStream(Bytes);
	}

	private static boolean isSpace(String s) {
		if (s == null)
			return true;
		for (int i = 0, len = s.length(); i < len; ++i) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns -1 for a null or all-whitespace package name or a package that is not installed.
	 */
	public static int getAppVersionCode(Context context,String packName) {
		if ( isSpace(packName)){
			return -1;
		}
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
			return packageInfo != null ? packageInfo.versionCode : -1;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns -1 for a null context; otherwise the result of getIdentifier in this app's own
	 * package.
	 */
	public static int getId(final Context context, String pResourceName,String pIdentifierName) {
		if (context == null) {
			return -1;
		}
		return context.getResources().getIdentifier(pResourceName, pIdentifierName, context.getPackageName());
	}

	public static byte[] getGZIPData(StringBuffer postData){
		ByteArrayOutputStream baos = null;
		byte[] data = null;
		try {
		    data = postData.toString().getBytes("utf-8");
			baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(data);
			gzip.flush();
			// The GZIP trailer is written on close, so the bytes are read only after it.
			gzip.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static byte[] getGZIPData(byte[] data) {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(data);
			gzip.flush();
			gzip.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads 1024-byte chunks and grows the output by copying it into a new array each time;
	 * returns null on any IOException, including malformed GZIP data.
	 */
	public static byte[] getUNGZIPData(byte[] compressed) {
		ByteArrayInputStream bais = null;
		GZIPInputStream zin = null;
		try {
			bais = new ByteArrayInputStream(compressed);
			zin = new GZIPInputStream(bais);
			byte[] buffer = new byte[1024];
			byte[] out = new byte[0];
			int offset = -1;
			while ((offset = zin.read(buffer)) != -1) {
				byte[] temp = new byte[out.length + offset];
				System.arraycopy(out, 0, temp, 0, out.length);
				System.arraycopy(buffer, 0, temp, out.length, offset);
				out = temp;
			}
			zin.close();
			bais.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Character code of a random lowercase letter ('a'..'z').
	public static int getRamdom(){
		// For example, a shifted value of 30 gives 30 % 26 = 4, and 4 + 97 = 101, which is 'e'.
		return Math.abs(new Random().nextInt() >>> 1) % 26 + 97;
	}
	
	/**
	 * Builds the key once from a random non-negative long, rendered in decimal and passed to
	 * ThreeDes.hex. Later calls return the cached array itself.
	 */
	public static byte[] getDesKey(){
		if(Constant.desKey == null){
			Constant.desKey = ThreeDes.hex(String.valueOf(secureRandom.nextLong() & Long.MAX_VALUE));
		}
		
		PayLog.d("desKey", ""+Constant.desKey);
		return Constant.desKey;
	}
	
	public static RSAPublicKey getRsaPubKey(Context context){
		// The key is built from the modulus hex in Constant.RSA_MODEL_HEX and the exponent string
		// "10001".
		return RSA.generateRSAPublicKeyHex(Constant.RSA_MODEL_HEX, "10001");
	}
	
	public static String getPubKey(){
		return Constant.RSA_MODEL_HEX;
	}
	
	/**
	 * Null or empty data yields null without encrypting.
	 */
	public static byte[] getRSAData(byte[] data,Context context){
		if(data == null || data.length == 0){
			return null;
		}
		return RSA.encrypt(getRsaPubKey(context), data);
	}
	
	public static String getDeviVersion(){
		String version = Build.VERSION.RELEASE;
		return version;
	}
	
	public static String getDisplayTime(long time){
		Date date = new Date(time);
		// Year and month as six digits, in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		return sdf.format(date);
	}
	
	/**
	 * Unlike the two-argument overload, returns 0 rather than -1 when the lookup fails.
	 */
	public static int getAppVersionCode(Context context){
		int versionCode = 0;
		String pckName = context.getPackageName();
		try {
			versionCode = context.getPackageManager().getPackageInfo(pckName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static Bitmap getBitmapByBytes(byte [] bytes){
		return BitmapFactoryInstrumentation.decodeStream(getBlob(bytes));
	}
	
	/**
	 * Flips every bit of each byte from the platform default encoding, then hex-encodes;
	 * byteDecode reverses it because the cast mask there is also 0xff.
	 */
	public static String byteEncode( String input){
        if (input == null)
            return null;
        byte[] bs = input.getBytes();
        byte[] bn = new byte[bs.length];
        for (int i =0; i < bs.length; i++){
        	bn[i] =  (byte)( bs[i] ^  (byte)0xff);
        }
        return Hex.byte2hex(bn);
    }
	
	public static String byteDecode( String input){
        byte[] bs = Hex.hex2byte(input);
        for (int i =0; i < bs.length; i++){
        	bs[i] =  (byte)(bs[i] ^  (byte)0xffffffff);
        }
        return new String(bs);
    }
	
	public static void showToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads contacts only when the cache is empty. For each entry in data whose key is a cached
	 * number, maps the entry's value to that contact's name; for data {"13800000000": "u1"} and a
	 * cached name "Li", the result is {"u1": "Li"}.
	 */
	public static HashMap<String, String> getFriendsContactsName(Map<String, String> data, Context context) {
		hashMap = new HashMap<String, String>();
		if (contactsHashMap == null || contactsHashMap.isEmpty()) {
			contactsHashMap = getLocalContacts(context);
		}
		if (data != null && !data.isEmpty()) {
			Set<Map.Entry<String, String>> entrys = data.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				String contancetAdress = contactsHashMap.get(entry.getKey());
				if (contancetAdress != null) {
					hashMap.put(entry.getValue(), contancetAdress);
				}
			}
		}
		return hashMap;
	}
	/**
	 * Null or blank input comes back as given; anything else goes through fileter86.
	 */
	public static String filterNumber(String number) {
		if (number == null || number.trim().equals("")) {
			return number;
		}
		return fileter86(number);
	}
}
