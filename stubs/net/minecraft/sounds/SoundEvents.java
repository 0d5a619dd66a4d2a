/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.sounds;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.Holder;

public class SoundEvents {
    public static final List<Holder<SoundEvent>> f_215702_ = IntStream.range(0, 8)
            .mapToObj(i -> new Holder<>(new SoundEvent("item.goat_horn.sound." + i))).toList();
    public static final Holder<SoundEvent> f_12210_ = new Holder<>(new SoundEvent("f_12210_"));
}
