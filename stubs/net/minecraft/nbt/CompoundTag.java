/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

public class CompoundTag {
    private HashMap<String, Object> tags = new HashMap<>();

    public void m_128385_(String key, int[] value) { tags.put(key, value); }
    public int[] m_128465_(String key) { return tags.get(key) instanceof int[] a ? a : new int[0]; }
    public void m_128379_(String key, boolean value) { tags.put(key, value); }
    public boolean m_128471_(String key) { return Boolean.TRUE.equals(tags.get(key)); }

    /** The host's file form of a tag (the stand-in keeps it as a serialized map). */
    public void write(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) { out.writeObject(tags); }
    }

    @SuppressWarnings("unchecked")
    public static CompoundTag read(Path file) throws IOException, ClassNotFoundException {
        CompoundTag tag = new CompoundTag();
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) { tag.tags = (HashMap<String, Object>) in.readObject(); }
        return tag;
    }
}
