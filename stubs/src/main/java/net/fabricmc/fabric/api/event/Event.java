// Stand-in for Fabric API's events: listeners in phases, run in phase order by the invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class Event<T> {
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    private final Function<List<T>, T> invokerBau;
    private final Map<Identifier, List<T>> phasen = new LinkedHashMap<>();
    private final List<Identifier[]> reihenfolge = new ArrayList<>();

    public Event(Function<List<T>, T> invokerBau) {
        this.invokerBau = invokerBau;
        phasen.put(DEFAULT_PHASE, new ArrayList<>());
    }

    public void register(T listener) {
        register(DEFAULT_PHASE, listener);
    }

    public void register(Identifier phase, T listener) {
        phasen.computeIfAbsent(phase, p -> new ArrayList<>()).add(listener);
    }

    /**
     * Fabric API refuses to order a phase before itself; this stub records such a pair without any
     * check.
     */
    public void addPhaseOrdering(Identifier first, Identifier second) {
        phasen.computeIfAbsent(first, p -> new ArrayList<>());
        phasen.computeIfAbsent(second, p -> new ArrayList<>());
        reihenfolge.add(new Identifier[]{first, second});
    }

    /** The listeners of all phases: each phase after every phase ordered before it, else in first-use order. */
    public T invoker() {
        List<Identifier> offen = new ArrayList<>(phasen.keySet());
        List<T> alle = new ArrayList<>();
        while (!offen.isEmpty()) {
            Identifier naechste = offen.stream()
                    .filter(p -> reihenfolge.stream().noneMatch(o -> o[1].equals(p) && offen.contains(o[0])))
                    .findFirst().orElse(offen.get(0));
            offen.remove(naechste);
            alle.addAll(phasen.get(naechste));
        }
        return invokerBau.apply(alle);
    }
}
