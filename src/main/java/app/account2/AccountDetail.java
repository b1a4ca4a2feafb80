/*
 * Plain holder for a signed-in account, filled and read through its public fields. toString joins
 * every field except the avatar bitmap into one bracketed line.
 */
package app.account2;

import android.graphics.Bitmap;

public class AccountDetail {
	public Bitmap avatar;
	public String uid;
	public String nickname;
	public String email;
	public String exten;
	public String mobile;
	public String token;
	public String username;
	
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("SystemAccountInfoFuse [mKeyValueBundle="+"uid:"+uid+","
				+"nickname:"+nickname+","
				+"email:"+email+","
				+"exten:"+exten+","
				+"mobile:"+mobile+","
				+"token:"+token+","
				+"username:"+username+"");
		sb.append("]");
		return sb.toString();
	}
}
