package api;

/**
 * One store API answer, the "StateCode/StateMsg/Total/Data" envelope. Data is the envelope's
 * value as org.json gives it: a JSONObject, a JSONArray, a plain value, or null when absent.
 */
public class ApiResponse {
    private final int stateCode;
    private final String stateMsg;
    private final int total;
    private final Object data;

    public ApiResponse(int stateCode, String stateMsg, int total, Object data) {
        this.stateCode = stateCode;
        this.stateMsg = stateMsg;
        this.total = total;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{StateCode=" + stateCode + ", StateMsg='" + stateMsg + "', Total=" + total + '}';
    }
}
