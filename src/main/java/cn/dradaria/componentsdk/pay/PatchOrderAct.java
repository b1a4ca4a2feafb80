/*
 * Posts the base request body to the patch URL and keeps the transfer's buffer under the value
 * that call returns; the request parameters are empty and the response hooks do nothing.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;

import java.util.HashMap;

public class PatchOrderAct extends BaseAct<String> {

	public PatchOrderAct(Context context) {
		super(context, (byte) 0, (short) 0);
	}

	@Override
	protected HashMap<String, String> setReqParam() {
		return new HashMap<String, String>();
	}

	@Override
	protected byte[] setReqData() {
		return super.setReqData();
	}

	@Override
	protected void responseHttp(int httpCode) {
	}

	@Override
	protected int saveResponse() {
		return 0;
	}

	@Override
	protected int doReqData() {
		BufferData bufferData = new BufferData();
		mReqData = CNetHttpTransfer.getInstance().netPostGetData(
				Urls.getPatchUrl(), setReqData(), bufferData, null,
				mMessageHandler, mContext);
		// The buffer is keyed by that returned value, which doReqData also returns.
		mHashMap.put(mReqData, bufferData);
		return mReqData;
	}

}
