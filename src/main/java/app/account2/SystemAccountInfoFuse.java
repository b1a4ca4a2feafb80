/*
 * Pairs an SDK account record with an AccountDetail of key-value fields. toString prints only a
 * fixed label with no field contents.
 */
package app.account2;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;

public class SystemAccountInfoFuse {
	public SystemAccountInfo accountInfo;
	public AccountDetail keyValueBundle;
	
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("SystemAccountInfoFuse [mKeyValueBundle="+"");
		sb.append("]");
		return sb.toString();
	}
}
