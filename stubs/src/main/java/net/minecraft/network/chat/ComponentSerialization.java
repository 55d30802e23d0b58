// Stand-in for Minecraft's component codec: a JSON string, or an object with "text".
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
            if (input instanceof JsonElement json) {
                if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString())
                    return DataResult.success(Component.literal(json.getAsString()));
                // Only a plain string or the "text" field is read, so style, "extra" and
                // "translate", which Minecraft's codec decodes, are dropped or rejected.
                if (json.isJsonObject() && json.getAsJsonObject().has("text")
                        && json.getAsJsonObject().get("text").isJsonPrimitive())
                    return DataResult.success(Component.literal(json.getAsJsonObject().get("text").getAsString()));
            }
            return DataResult.error("Not a text component: " + input);
        }
    };

    private ComponentSerialization() {}
}
