/*
 * Data holder for a single user point value, stored by setPoint and returned by getPoint, built on
 * the shared base model.
 */
package app.config2;

import org.json.JSONObject;

import cn.dradaria.lorlavio.model.BaseModel;

/**
 * 用户个人积分
 */
public class UserPointInfo extends BaseModel {

    private int point;

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    public int getPoint() {
        return point;
    }

    public void setDescription(String resultDescription) {
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setLevel(int grade) {
    }

    public void setIconUrl(String gradeIconUrl) {
    }
}
