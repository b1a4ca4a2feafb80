/*
 * Search keyword entry built on AppChildList; setScore accepts a score but stores nothing.
 */
package app.config2;

import cn.dradaria.lorlavio.model.AppChildList;

public class SearchKeyword extends AppChildList{
    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setScore(double v) {
    }
}
