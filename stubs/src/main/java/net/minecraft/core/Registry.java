// Stand-in for Minecraft's registries: values by identifier and back.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> werte = new LinkedHashMap<>();
    private final Map<T, Identifier> schluessel = new IdentityHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.register(key.identifier(), value);
    }

    public <V extends T> V register(Identifier id, V value) {
        if (werte.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        werte.put(id, value);
        schluessel.put(value, id);
        return value;
    }

    public Identifier getKey(T value) {
        return schluessel.get(value);
    }

    public T getValue(Identifier id) {
        // An unknown id gives null here; Minecraft's item registry is a defaulted one and gives
        // air instead.
        return werte.get(id);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(werte.get(id));
    }

    @Override
    public Iterator<T> iterator() {
        return werte.values().iterator();
    }
}
