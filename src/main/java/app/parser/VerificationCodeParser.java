/*
 * Maps object Data to a VerificationCodeVo through ResponseMapper.parseVerificationCode and
 * returns it from getItems; Data that is absent or an array leaves it unset.
 */
package app.parser;

import parser.ResponseMapper;

import cn.dradaria.lorlavio.model.VerificationCodeVo;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeParser extends BaseParser{

    private VerificationCodeVo verificationCode;

    @Override
    public Object getItems() {
        return verificationCode;
    }

    @Override
    protected void parseObject(JSONObject jsonObject) throws JSONException {
        verificationCode = ResponseMapper.parseVerificationCode(jsonObject);
    }

}
