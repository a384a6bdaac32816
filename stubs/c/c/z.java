/* Stand-in for the Facebook SDK: GraphResponse (the JSON object answered, or an error message). */
package c.c;

import org.json.JSONObject;

public class z {
    final JSONObject jsonObject;
    final String error;

    z(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public String getError() {
        return error;
    }
}
