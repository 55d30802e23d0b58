package de.garbenia.loraplex;

import net.fabricmc.api.ModInitializer;

/** Gemeinsamer Einstiegspunkt: meldet den Reiter an. */
public final class LoraplexMain implements ModInitializer {

    @Override
    public void onInitialize() {
        // Fabric calls this main entrypoint before the client entrypoint in LoraplexClient.
        Reiter.anmelden();
    }
}
