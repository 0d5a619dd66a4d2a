/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    /** The host's own types; ForgeRegistries.ENTITY_TYPES starts with them. */
    public static final List<EntityType<?>> VANILLA = new ArrayList<>();
    public static final EntityType<FallingBlockEntity> f_20450_ = vanilla("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98F, 0.98F);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Player> f_20532_ = vanilla("player", Player::new, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<Mob> f_20565_ = vanilla("ender_dragon", Mob::new, MobCategory.MONSTER, 16F, 8F);
    public static final EntityType<Mob> f_20551_ = vanilla("ghast", Mob::new, MobCategory.MONSTER, 4F, 4F);
    public static final EntityType<Mob> f_20531_ = vanilla("blaze", Mob::new, MobCategory.MONSTER, 0.6F, 1.8F);
    public static final EntityType<Mob> f_20468_ = vanilla("magma_cube", Mob::new, MobCategory.MONSTER, 2.04F, 2.04F);
    public static final EntityType<ZombifiedPiglin> f_20453_ = vanilla("zombified_piglin", ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> f_20511_ = vanilla("piglin", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> f_20497_ = vanilla("wither_skeleton", Mob::new, MobCategory.MONSTER, 0.7F, 2.4F);
    public static final EntityType<Mob> f_217015_ = vanilla("warden", Mob::new, MobCategory.MONSTER, 0.9F, 2.9F);
    public static final EntityType<EnderMan> f_20566_ = vanilla("enderman", EnderMan::new, MobCategory.MONSTER, 0.6F, 2.9F);
    public static final EntityType<Wolf> f_20499_ = vanilla("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<IronGolem> f_20460_ = vanilla("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<PolarBear> f_20514_ = vanilla("polar_bear", PolarBear::new, MobCategory.CREATURE, 1.4F, 1.4F);

    public final String id;
    public final EntityDimensions dimensions;
    /** Base attribute values set by EntityAttributeModificationEvent. */
    public final Map<Attribute, Double> attributes = new HashMap<>();
    private final MobCategory category;
    private final EntityFactory<T> factory;

    private EntityType(String id, EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.id = id; this.factory = factory; this.category = category; this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> factory, MobCategory category, float w, float h) {
        EntityType<T> type = Builder.m_20704_(factory, category).m_20699_(w, h).m_20712_(id);
        VANILLA.add(type);
        return type;
    }

    /**
     * Always builds the entity, while the host returns null when the type's feature flags are not
     * enabled in the level.
     */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    public MobCategory m_20674_() { return category; }
    @SuppressWarnings("unchecked")
    public Class<? extends T> m_142225_() { return (Class<? extends T>) m_20615_(null).getClass(); }
    public AABB m_20585_(double x, double y, double z) { return dimensions.box(x, y, z); }

    /**
     * The spawn reason is ignored and only the Forge event is posted, while the host passes the
     * reason to the mob's own spawn finalization and gives it a random yaw.
     */
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        entity.m_6034_(pos.x() + 0.5, pos.y(), pos.z() + 0.5);
        if (entity instanceof Mob mob) MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, level));
        level.m_7967_(entity);
        return entity;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> m_20699_(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }
        /** Tracking range and update interval only matter to clients, which this host has none of. */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(id, factory, category, dimensions); }
    }
}
