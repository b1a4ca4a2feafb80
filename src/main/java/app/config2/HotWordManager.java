/*
 * Holds two lists of hot search words and serves the current page of the game-word list.
 * getCurrentWordMap takes the page size from InstanceProvider's column count and the page number
 * from InstanceProvider's item state for the current list length. sliceWords then cuts that window
 * out. topWords is read only by hasWords.
 */
package app.config2;

import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门搜索词管理器
 */
public class HotWordManager {
    private List<HotWord> topWords;
    private List<HotWord> gameWords;

    /**
     * Example: with pageSize 4, itemState 2 and 10 words, the window runs from index 8 to min(12,
     * 10) = 10, giving words 8 and 9. The result is a subList view backed by the original list.
     */
    private List<HotWord> sliceWords(List<HotWord> words, int itemState, int pageSize) {
        List<HotWord> emptyWords = new ArrayList();
        // 计算截取起始位置
        int startIndex = pageSize * itemState;
        if (words == null || startIndex >= words.size()) {
            return emptyWords;
        }
        //计算截取的截至位置
        int endIndex = Math.min(pageSize * (itemState + 1), words.size());
        AppLogger.debugFormatted("HotWord", "getCurrentItemWordList:" + startIndex + " ---> " + endIndex);
        return words.subList(startIndex, endIndex);
    }

    private boolean isNotEmpty(List words) {
        return null != words && !words.isEmpty();
    }

    public boolean hasWords() {
        return isNotEmpty(topWords) || isNotEmpty(gameWords);
    }

    public Map<String, List<HotWord>> getCurrentWordMap() {
        AppLogger.debugFormatted("HotWord", "getCurrentWordList:");
        // gameWords must be non-null here, whereas hasWords tolerates null lists.
        int gSize = gameWords.size();
        int pageSize = InstanceProvider.getInstance().getColumnCount();
        int itemState = InstanceProvider.getInstance().getItemState(gSize);
        // LinkedHashMap keeps insertion order. The map currently holds the single key "game".
        Map<String, List<HotWord>> currentMap = new LinkedHashMap();
        currentMap.put("game", sliceWords(gameWords, itemState, pageSize));
        return currentMap;
    }

    public void setTopWords(List<HotWord> topWords) {
        this.topWords = topWords;
    }

    public void setGameWords(List<HotWord> gameWords) {
        this.gameWords = gameWords;
    }
}
