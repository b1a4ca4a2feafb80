package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * One section of a topic (TopicSections): the section's id and name and the topic it belongs
 * to. Its apps are requested by topic id and section name.
 */
public class ProgramBean implements Serializable {
    private int sectionId;
    private String sectionName;
    private int topicId;

    public int getProgramId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return sectionName;
    }

    public String getProgramType() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getProgramCode() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
