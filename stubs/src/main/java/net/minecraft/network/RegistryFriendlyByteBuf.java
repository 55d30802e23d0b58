// Stand-in for Minecraft's packet buffer: bytes written, then read.
package net.minecraft.network;

import java.util.Arrays;

/**
 * A growable byte array without registry access or typed reads and writes, unlike Minecraft's
 * buffer built on a Netty ByteBuf.
 */
public final class RegistryFriendlyByteBuf {
    private byte[] daten;
    private int gelesen;

    public RegistryFriendlyByteBuf() {
        this(new byte[0]);
    }

    public RegistryFriendlyByteBuf(byte[] daten) {
        this.daten = daten.clone();
    }

    public void writeBytes(byte[] bytes) {
        int alt = daten.length;
        daten = Arrays.copyOf(daten, alt + bytes.length);
        System.arraycopy(bytes, 0, daten, alt, bytes.length);
    }

    public int readableBytes() {
        return daten.length - gelesen;
    }

    public void readBytes(byte[] ziel) {
        if (ziel.length > readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes");
        System.arraycopy(daten, gelesen, ziel, 0, ziel.length);
        gelesen += ziel.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(daten, gelesen, daten.length);
    }
}
