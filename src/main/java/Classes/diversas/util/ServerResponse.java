/*
 * Holds a server reply that Gson maps from the JSON keys message, resposta, json and success; a
 * missing key leaves null or false, and the getters return the stored values.
 */
package Classes.diversas.util;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {

    @SerializedName("message")
    String message;

    @SerializedName("resposta")
    String resposta;

    @SerializedName("json")
    String json;

    @SerializedName("success")
    boolean success;

    public String getMessage() {
        return message;
    }

    public String getResposta() {
        return resposta;
    }

    public String getJson() {
        return json;
    }

    public boolean getSuccess() {
        return success;
    }

}
