// Stand-in for Minecraft's compound tag: named strings and nested tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stores only string and compound values, where Minecraft's tag also holds numbers, lists and
 * arrays.
 */
public final class CompoundTag {
    private final Map<String, Object> werte = new LinkedHashMap<>();

    public void putString(String key, String value) {
        werte.put(key, value);
    }

    public void put(String key, CompoundTag tag) {
        werte.put(key, tag);
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return werte.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public String getStringOr(String key, String standard) {
        return werte.get(key) instanceof String s ? s : standard;
    }

    public CompoundTag copy() {
        CompoundTag kopie = new CompoundTag();
        werte.forEach((k, v) -> kopie.werte.put(k, v instanceof CompoundTag t ? t.copy() : v));
        return kopie;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.werte.equals(werte);
    }

    @Override
    public int hashCode() {
        return werte.hashCode();
    }

    @Override
    public String toString() {
        return werte.entrySet().stream().map(e -> e.getKey() + ":" + (e.getValue() instanceof String s ? "\"" + s + "\"" : e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
