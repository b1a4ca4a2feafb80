package cn.dradaria.lorlavio.data;

/**
 * An app's age grade: the grade type and its explaining text (ageGradeType, ageGradeDetail).
 */
public class AgeGradeBean {
    private String ageGradeType;
    private String ageGradeDetail;

    public void setAgeGradeType(String ageGradeType) {
        this.ageGradeType = ageGradeType;
    }

    public void setAgeGradeDetail(String ageGradeDetail) {
        this.ageGradeDetail = ageGradeDetail;
    }

    /**
     * The explaining text of the grade.
     */
    public String getText() {
        return ageGradeDetail;
    }
}
