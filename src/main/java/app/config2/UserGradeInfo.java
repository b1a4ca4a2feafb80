/*
 * Plain data holder for a user's grade level, point total, grade name and per-item point list,
 * built on the shared base model.
 */
package app.config2;

import java.util.List;

import org.json.JSONObject;

import cn.dradaria.lorlavio.model.BaseModel;

/**
 * 用户等级信息
 */
public class UserGradeInfo extends BaseModel {

    private int userGrade;
    private int userPoint;
    private String gradeName;
    /**
     * Stored as given by setPointList, with no copy, so later changes to that list show through
     * getPointList.
     */
    private List<UserPointInfo> pointList;

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    public List<UserPointInfo> getPointList() {
        return pointList;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setPointList(List<UserPointInfo> pointList) {
        this.pointList = pointList;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    /**
     * Prints only grade and point, so logs show neither the grade name nor the point list.
     */
    @Override
    public String toString() {
        return "[userGrade=" + userGrade + ", userPoint=" + userPoint + "]";
    }
}
