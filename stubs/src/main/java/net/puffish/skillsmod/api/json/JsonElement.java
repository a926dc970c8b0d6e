// Stand-in for Pufferfish's Skills' JsonElement: a config value, wrapping Gson's.
package net.puffish.skillsmod.api.json;

public class JsonElement {
    private final com.google.gson.JsonElement json;

    public JsonElement(com.google.gson.JsonElement json) {
        this.json = json;
    }

    public com.google.gson.JsonElement getJson() {
        return json;
    }
}
