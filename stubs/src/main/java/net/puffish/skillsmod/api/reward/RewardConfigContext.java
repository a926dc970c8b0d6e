// Stand-in for Pufferfish's Skills' RewardConfigContext: the "data" of a reward's config.
package net.puffish.skillsmod.api.reward;

import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;

public class RewardConfigContext {
    private final com.google.gson.JsonElement data;

    public RewardConfigContext(com.google.gson.JsonElement data) {
        this.data = data;
    }

    public Result<JsonElement, Problem> getData() {
        return data == null || data.isJsonNull()
                ? Result.failure(Problem.message("Expected `data`"))
                : Result.success(new JsonElement(data));
    }
}
