package parser;

import app.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses the blacklist: Data is an array of entries, each kept as its text.
 */
public class BlacklistParser extends BaseParser {
    private List<String> entries;

    @Override
    protected void parseArray(JSONArray array) throws JSONException {
        entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String entry = array.optString(i);
            if (entry != null && entry.length() > 0) {
                entries.add(entry);
            }
        }
    }

    @Override
    public Object getItems() {
        return entries;
    }
}
