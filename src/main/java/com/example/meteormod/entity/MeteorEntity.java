/*
 * Falling block entity used as a meteor: create sets its BlockState plus tier flags (isSuper,
 * isSuperPlus) and material flags (sand, ice, sculk) derived from that state. Each tick m_8119_
 * spawns particles, applies random effects to overlapping players for super-plus meteors, and once
 * m_20096_ is true runs handleImpact and then m_146870_. handleImpact reshapes blocks around the
 * ground position and schedules a blast one server tick later through triggerDelayedExplosion. The
 * follow-up action there edits blocks only after the blast. Block writes go through setBlock with
 * flag 1091, except generateNetherrack, which uses 67.
 */
package com.example.meteormod.entity;

import java.lang.reflect.Field;
import java.util.List;

import com.example.meteormod.MeteorMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class MeteorEntity extends FallingBlockEntity {
    /**
     * With both tier flags true, handleImpact takes the super-plus branch, but m_8119_ still emits
     * the super particles.
     */
    private boolean isSuper;
    private boolean isSuperPlus;
    /**
     * Increments only on ticks where m_20096_ is false, because the && short-circuits.
     */
    private int particleTimer = 0;
    /**
     * Multiplies the base dimensions in m_6972_; it changes only through setScale.
     */
    private float scale = 1.0f;
    /**
     * The material flags are computed once in create from the initial block and are not recomputed
     * later.
     */
    private boolean isIceMeteor;
    private boolean isSandMeteor;
    private boolean isSculkMeteor;

    public MeteorEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public static MeteorEntity create(Level level, double x, double y, double z,
                                      BlockState blockState, boolean isSuper, boolean isSuperPlus) {
        MeteorEntity meteor = new MeteorEntity(MeteorMod.METEOR.get(), level);
        meteor.m_6034_(x, y, z);
        meteor.m_31959_(BlockPos.m_274561_(x, y, z));
        meteor.setBlockState(blockState);
        meteor.isSuper = isSuper;
        meteor.isSuperPlus = isSuperPlus;
        // Sand is either of two blocks, ice either of two, and sculk any of four; a block can set
        // at most one material flag here.
        meteor.isSandMeteor = blockState.m_60713_(Blocks.f_49992_) || blockState.m_60713_(Blocks.f_50062_);
        meteor.isIceMeteor = blockState.m_60713_(Blocks.f_50126_) || blockState.m_60713_(Blocks.f_50127_);
        meteor.isSculkMeteor = blockState.m_60713_(Blocks.f_220857_)
                || blockState.m_60713_(Blocks.f_220855_)
                || blockState.m_60713_(Blocks.f_152500_)
                || blockState.m_60713_(Blocks.f_220858_);
        return meteor;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Example: on airborne ticks 1, 2, 3, 4 the counter hits even values on ticks 2 and 4,
        // giving 2 particles every second airborne tick.
        if (!m_20096_() && ++particleTimer % 2 == 0) {
            addParticles(ParticleTypes.f_123762_, 2, 0.5);
        }

        // 基础陨石粒子 (super/super+)
        if (isSuper && !m_20096_()) {
            addParticles(ParticleTypes.f_123744_, 1, 0.5);
            // This block only runs while m_20096_ is false, so the early return can skip the
            // super-plus player effects on about half the ticks. It cannot skip the impact branch,
            // which needs m_20096_ true.
            if (f_19796_.m_188501_() < 0.5) return;
        }

        // 对接触到的玩家施加随机药水效果
        if (isSuperPlus && m_9236_() instanceof ServerLevel) {
            // Collects players whose boxes intersect this entity's box, and repeats every tick, so
            // effects are reapplied while contact lasts.
            List<Player> players = m_9236_().m_45976_(Player.class, m_20191_());
            players.forEach(this::applyRandomPotionEffect);
        }

        if (m_20096_()) {
            // handleImpact runs before m_146870_; the delayed tasks it schedules still reference
            // this entity when they run a tick later.
            handleImpact();
            m_146870_();
        }
    }

    private void handleImpact() {
        BlockPos center = findGroundPosition();

        // 生长效果树叶陨石
        if (isSuperPlus && m_31980_().m_60713_(Blocks.f_50141_)) {
            applyAreaPotionEffects(center);
        }

        // 冰陨石处理
        if (isIceMeteor) {
            generateEnhancedIceArea(center);
            handleWaterImpact(center);
        }

        // 冰陨石处理
        if (isIceMeteor) {
            generateEnhancedIceArea(center);
            handleWaterImpact(center);
        }
        // 沙陨石处理
        if (isSandMeteor) {
            generateSandArea(center);
        }

        // 基础陨石效果
        if (!isSuper && !isSuperPlus) {
            triggerDelayedExplosion(center, 6.0F, () -> {
                // After the power-6 blast, each of the 27 cells in the 3x3x3 cube around center
                // that fails m_247087_ is set to the default state of Blocks.f_50016_.
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        for (int y = -1; y <= 1; y++) {
                            BlockPos pos = center.m_7918_(x, y, z);
                            if (!m_9236_().m_8055_(pos).m_247087_()) {
                                setBlock(pos, Blocks.f_50016_.m_49966_());
                            }
                        }
                    }
                }
            });
            return;
        }
        // Super版本处理
        else if (isSuper && !isSuperPlus) {
            triggerDelayedExplosion(center, 10.0F, () -> {
                // The ground is searched again after the blast, because the blast may have removed
                // the block found before it.
                BlockPos newCenter = findGroundPosition();
                generateNetherrack(newCenter);
            });
            return;
        }
        // Super+版本处理
        else if (isSuperPlus) {
            triggerDelayedExplosion(center, 18.0F, () -> {
                generateMeteorCrater(center);
            });

        }

        if (isSculkMeteor) {
            generateSculkArea(center);
            // 20% chance to spawn EntityType.f_217015_ at the impact center.
            if (f_19796_.m_188501_() < 0.2f) {
                EntityType.f_217015_.m_262496_(
                        (ServerLevel)m_9236_(),
                        center,
                        MobSpawnType.EVENT
                );
            }
        }
    }

    private void generateSculkArea(BlockPos center) {
        // Scans 13x13 columns over 4 layers (676 cells), filling only cells where m_247087_ is
        // true, each with a 50/50 pick between two blocks.
        int radius = 6;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -2; y <= 1; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (m_9236_().m_8055_(pos).m_247087_()) {
                        setBlock(pos,
                                f_19796_.m_188499_() ?
                                        Blocks.f_220855_.m_49966_() :
                                        Blocks.f_220857_.m_49966_());
                    }
                }
            }
        }
    }

    private void generateSandArea(BlockPos center) {
        // Example: super-plus gives 17x17x3 = 867 cells, otherwise 11x11x3 = 363. The 70/30 draw
        // happens for each cell even when nothing is placed.
        int radius = isSuperPlus ? 8 : 5;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -1; y <= 1; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = f_19796_.m_188501_() < 0.7f ?
                            Blocks.f_49992_.m_49966_() :
                            Blocks.f_50062_.m_49966_();
                    if (m_9236_().m_8055_(pos).m_247087_()) {
                        setBlock(pos, state);
                    }
                }
            }
        }
    }

    private void addParticles(ParticleOptions type, int count, double speed) {
        for (int i = 0; i < count; i++) {
            // Spawn points lie within ±0.25 of the entity horizontally, horizontal speed within
            // ±speed/2, and vertical speed is fixed at -0.3.
            m_9236_().m_7106_(type,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.5,
                    m_20186_(),
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.5,
                    (f_19796_.m_188500_() - 0.5) * speed, -0.3, (f_19796_.m_188500_() - 0.5) * speed);
        }
    }

    // 地狱岩生成
    private void generateNetherrack(BlockPos pos) {
        m_9236_().m_7731_(pos, Blocks.f_50134_.m_49966_(), 67);
    }

    // 陨石坑生成
    private void generateMeteorCrater(BlockPos center) {
        RandomSource random = f_19796_;
        int radius = 8;
        int depth = 5;

        // 生成陨石坑主体
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -depth; y <= 1; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    // Doubling y in the distance flattens the crater. Example: at x=z=0, y=-4
                    // gives distance 8, always cleared. y=-5 gives 10, cleared only when the
                    // random term exceeds 2/3 (8 + 3r > 10).
                    double distance = Math.sqrt(x*x + z*z + y*y*4);

                    if (distance <= radius + random.m_188500_() * 3) {
                        setBlock(pos, Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }

        // 添加随机岩石变化
        for (int i = 0; i < 200; i++) {
            BlockPos pos = center.m_7918_(
                    random.m_188503_(radius*2) - radius,
                    random.m_188503_(depth*2) - depth,
                    random.m_188503_(radius*2) - radius
            );

            BlockPos surface = findSurface(pos);
            BlockState block = getCraterBlock(random, surface);
            if (random.m_188501_() < 0.7) {
                setBlock(surface, block);
            }
        }
    }

    // 增强版冰圈生成
    private void generateEnhancedIceArea(BlockPos center) {
        BlockPos groundCenter = findSurface(center);
        int radius = 8;
        int height = 3;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // 冰墙生成
                for (int y = 0; y < height; y++) {
                    BlockPos pos = groundCenter.m_7918_(x, y, z);
                    if (pos.m_123342_() > m_9236_().m_141937_() && // 不在世界底部以下
                            m_9236_().m_8055_(pos.m_7495_()).m_60804_(m_9236_(), pos.m_7495_())) { // 确保有支撑
                        setBlock(pos, Blocks.f_50127_.m_49966_());
                    }
                }

                // 冰面生成
                BlockPos icePos = groundCenter.m_7918_(x, -1, z);
                BlockState currentState = m_9236_().m_8055_(icePos);
                if (currentState.m_60795_() || currentState.m_60713_(Blocks.f_49990_)) {
                    setBlock(icePos, Blocks.f_50126_.m_49966_());
                }
            }
        }
    }

    // 入水效果处理
    private void handleWaterImpact(BlockPos center) {
        BlockState surfaceBlock = m_9236_().m_8055_(center);
        // Only fires when the block at the impact center is Blocks.f_49990_.
        if (surfaceBlock.m_60713_(Blocks.f_49990_)) {
            // The power is then doubled at scheduling: 24 basic, 40 super, 72 super-plus.
            float power = isSuperPlus ? 36.0F : (isSuper ? 20.0F : 12.0f);

            // 水冻结效果
            int freezeRadius = 6;
            // Replaces matching blocks in a 13x13x4 box before the blast, then re-runs
            // generateEnhancedIceArea after it.
            for (int x = -freezeRadius; x <= freezeRadius; x++) {
                for (int z = -freezeRadius; z <= freezeRadius; z++) {
                    for (int y = -2; y <= 1; y++) {
                        BlockPos pos = center.m_7918_(x, y, z);
                        if (m_9236_().m_8055_(pos).m_60713_(Blocks.f_49990_)) {
                            setBlock(pos, Blocks.f_50126_.m_49966_());
                        }
                    }
                }
            }

            // 水爆炸
            triggerDelayedExplosion(center, power * 2.0f, () -> {
                generateEnhancedIceArea(center);
            });
        }
    }


    private void applyRandomPotionEffect(Player player) {
        MobEffect effect;
        // Uniform over 6 outcomes; the default arm covers 5. Each effect lasts 200 ticks at
        // amplifier 1.
        switch (f_19796_.m_188503_(6)) {
            case 0 -> effect = MobEffects.f_19600_;
            case 1 -> effect = MobEffects.f_19614_;
            case 2 -> effect = MobEffects.f_19605_;
            case 3 -> effect = MobEffects.f_19613_;
            case 4 -> effect = MobEffects.f_19603_;
            default -> effect = MobEffects.f_19597_;
        }
        player.m_7292_(new MobEffectInstance(effect, 200, 1));
    }

    private void applyAreaPotionEffects(BlockPos center) {
        // Inflating the center block's box by 8 gives a 17-block cube. One effect is drawn and
        // shared by every living entity inside, for 400 ticks at amplifier 2.
        AABB area = new AABB(center).m_82400_(8.0);
        List<LivingEntity> entities = m_9236_().m_45976_(LivingEntity.class, area);

        MobEffect effect;
        switch (f_19796_.m_188503_(8)) {
            case 0 -> effect = MobEffects.f_19605_;
            case 1 -> effect = MobEffects.f_19600_;
            case 2 -> effect = MobEffects.f_19614_;
            case 3 -> effect = MobEffects.f_19620_;
            case 4 -> effect = MobEffects.f_19619_;
            case 5 -> effect = MobEffects.f_19621_;
            case 6 -> effect = MobEffects.f_19609_;
            default -> effect = MobEffects.f_19604_;
        }

        entities.forEach(e -> e.m_7292_(new MobEffectInstance(effect, 400, 2)));
    }

    /**
     * Walks down from the entity's position to the first block where m_60795_ is false. If none is
     * found above m_141937_, it falls back to the entity's own position.
     */
    private BlockPos findGroundPosition() {
        BlockPos current = m_20183_();
        while (current.m_123342_() > m_9236_().m_141937_()) {
            if (!m_9236_().m_8055_(current).m_60795_()) return current;
            current = current.m_7495_();
        }
        return m_20183_();
    }

    // 查找地表
    private BlockPos findSurface(BlockPos pos) {
        BlockPos current = pos;
        while (current.m_123342_() > m_9236_().m_141937_()) {
            // Returns the cell above the first block where m_247087_ is false. If pos itself
            // qualifies, the result is pos moved up one; if nothing qualifies, pos comes back
            // unchanged.
            if (!m_9236_().m_8055_(current).m_247087_()) {
                return current.m_7494_();
            }
            current = current.m_7495_();
        }
        return pos;
    }

    // 获取陨石坑方块
    private BlockState getCraterBlock(RandomSource random, BlockPos pos) {
        // One draw picks the block. When m_6425_(pos).m_76178_() is false, it gives 85/15 between
        // two blocks; otherwise 50/35/15 across three.
        float type = random.m_188501_();
        if (!m_9236_().m_6425_(pos).m_76178_()) {
            return type < 0.85f ? Blocks.f_50450_.m_49966_() : Blocks.f_50134_.m_49966_();
        }
        return type < 0.5f ? Blocks.f_50134_.m_49966_() :
                type < 0.85f ? Blocks.f_50450_.m_49966_() :
                        Blocks.f_50083_.m_49966_();
    }

    private void setBlock(BlockPos pos, BlockState state) {
        m_9236_().m_7731_(pos, state, 1091);
    }

    private void triggerDelayedExplosion(BlockPos center, float power, Runnable postExplosionAction) {
        // Skipped entirely when m_5776_ is true. The task is stamped m_129921_() + 1, and the
        // blast runs before the action, so the action sees post-blast blocks; a null action is
        // allowed.
        if (!m_9236_().m_5776_()) {
            ServerLevel serverLevel = (ServerLevel) m_9236_();
            serverLevel.m_7654_().m_6937_(new TickTask(
                    serverLevel.m_7654_().m_129921_() + 1,
                    () -> {
                        triggerExplosion(center, power);
                        if (postExplosionAction != null) {
                            postExplosionAction.run();
                        }
                    }
            ));
        }
    }

    private void triggerExplosion(BlockPos center, float power) {
        // Centered on the block (+0.5 per axis), with this entity as source and TNT interaction.
        m_9236_().m_254849_(this,
                center.m_123341_() + 0.5,
                center.m_123342_() + 0.5,
                center.m_123343_() + 0.5,
                power,
                Level.ExplosionInteraction.TNT);
    }

    private void setBlockState(BlockState state) {
        try {
            Field targetField = null;
            // Takes the first declared field of type BlockState in FallingBlockEntity. The
            // not-found exception is itself caught below and rewrapped as "Failed to set block
            // state".
            for (Field field : FallingBlockEntity.class.getDeclaredFields()) {
                if (field.getType() == BlockState.class) {
                    targetField = field;
                    break;
                }
            }

            if (targetField == null) {
                throw new RuntimeException("Failed to find BlockState field in FallingBlockEntity");
            }

            targetField.setAccessible(true);
            targetField.set(this, state);
        } catch (Exception e) {
            throw new RuntimeException("Failed to set block state", e);
        }
    }

    public void setScale(float scale) {
        // Example: setScale(2.0f) stores 3.0 for an ice meteor and 2.0 otherwise. m_6210_ follows
        // so the new size takes effect through m_6972_.
        if (isIceMeteor) {
            this.scale = scale * 1.5f; // 增加体积
        } else {
            this.scale = scale;
        }
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(scale);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Registers two attribute values, 20.0 and 4.0, on the builder from m_22244_.
        return AttributeSupplier.m_22244_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22284_, 4.0D);
    }
}
