package app.parser;

import java.util.HashMap;

import org.json.JSONObject;

import parser.ResponseMapper;

/**
 * The parsers' name for parser.ResponseMapper, which holds the JSON to bean mappings; the extra
 * maps are its parseMap and toMap.
 */
public class ApiParser extends ResponseMapper {

    public static HashMap<String, Object> parseExtra(String json) {
        return parseMap(json);
    }

    public static HashMap<String, Object> parseExtraFromJson(JSONObject jsonObject) {
        return toMap(jsonObject);
    }
}
