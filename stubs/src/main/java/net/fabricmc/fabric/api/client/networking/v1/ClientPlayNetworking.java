// Stand-in for Fabric API's client networking: payloads go through their registered codecs.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> EMPFAENGER = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return EMPFAENGER.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener verbindung = Minecraft.getInstance().getConnection();
        return verbindung != null && PayloadTypeRegistry.serverboundPlay().codec(type.id()) != null
                && verbindung.server().accepts(type.id());
    }

    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        Identifier kanal = payload.type().id();
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.serverboundPlay().codec(kanal);
        if (codec == null) throw new IllegalArgumentException("Unregistered payload " + kanal);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        // The encoded bytes go straight to the stub server, at once and on the calling thread,
        // instead of over a network connection as in Fabric API.
        Minecraft.getInstance().getConnection().server().receive(kanal, buf.toByteArray());
    }

    /** A payload from the server: decoded through its registered codec and handled on the client thread. */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier kanal, byte[] daten) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.clientboundPlay().codec(kanal);
            var handler = (PlayPayloadHandler<CustomPacketPayload>) EMPFAENGER.get(kanal);
            if (codec != null && handler != null) handler.receive(codec.decode(new RegistryFriendlyByteBuf(daten)), new Context(mc));
        });
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Holds only the client. Fabric API's context also gives the player and a response sender.
     */
    public record Context(Minecraft client) {}
}
