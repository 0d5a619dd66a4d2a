/*
 * Forge event handlers that change players, mobs and endermen according to event flags read from
 * each level's MeteorWorldData. Players get a flat attack bonus and a one-time health bonus when
 * they join. Spawning mobs may get random gear. Endermen that hit something may steal an item and
 * carry their target along. Two pieces of shared static state drive the rest from the end of each
 * server tick: endermanCapturedEntities, which maps each enderman to its one captive, and
 * levelContexts, which holds one ProcessContext per level. For event 0, each ProcessContext is
 * refilled by a full scan every 40 ticks and worked through 25 mobs per tick to point nearby mobs
 * at players. A context only exists after the first tick in which event 0 is active in its level,
 * so mobs queued at spawn before then are dropped. The death of the watched dragon type disables
 * every level's events, and a fresh spawn of that type restores them and restarts the meteor
 * shower.
 */
package com.example.meteormod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = MeteorMod.MODID)
public class GlobalEventHandlers {

    // ==================== 性能优化参数 ====================
    private static final int MAX_BATCH_SIZE = 25;    // 每批处理的怪物数
    /**
     * The scan in onServerTick uses a post-increment, so it runs on the first tick a level is
     * processed and then every 40th tick after that.
     */
    private static final int FULL_SCAN_INTERVAL = 40; // 完整扫描间隔（tick）
    /**
     * Kept squared so it compares directly with the squared distances in findNearestValidPlayer,
     * with no square root: 30 * 30 = 900. The box prefilter there uses a literal 30, so both must
     * change together.
     */
    private static final double DETECTION_RANGE_SQ = 30 * 30; // 30格范围

    /**
     * A fixed UUID lets the modifier be found and removed again on later calls. A different value
     * would not match modifiers that were added under this one.
     */
    private static final UUID ATTACK_BOOST_UUID = UUID.fromString("1a2b3c4d-5e6f-4a8b-9e0d-1c2d3e4f5a6b");
    /**
     * Used the same way for the health modifier: its presence tells applyHealthBoostIfActive
     * whether the bonus was already granted.
     */
    private static final UUID HEALTH_BOOST_UUID = UUID.fromString("9a8b7c6d-5e4f-3a2b-1c0d-9e8f7a6b5c4d");
    /**
     * Compared with the level's game time modulo 400, so nether spawns happen only on ticks where
     * that time is an exact multiple of 400.
     */
    private static final int HELLMOB_SPAWN_INTERVAL = 400; // 每400tick检查一次
    private static final int SPAWN_PER_PLAYER = 3;       // 每个玩家每次生成3只

    // ============== 末影人相关存储 ==============
    // 存储当前被末影人捕获的实体
    private static final Map<EnderMan, LivingEntity> endermanCapturedEntities = new HashMap<>();

    // 上下文管理器
    private static final Map<ServerLevel, ProcessContext> levelContexts = new HashMap<>();

    /**
     * Syncs a +5 additive attack damage bonus to the state of event 7. It always removes the old
     * modifier first, so repeated calls never stack, and when the event is off the player ends up
     * with no bonus.
     */
    public static void applyAttackBoostIfActive(ServerPlayer player, ServerLevel level) {
        MeteorWorldData data = MeteorWorldData.get(level);
        boolean isEventActive = data != null && data.isEventActive(7);

        // 获取攻击伤害属性实例
        AttributeInstance attackDamage = player.m_21051_(Attributes.f_22281_);
        // A player with no attack damage attribute instance is left untouched.
        if (attackDamage == null) return;

        // 移除旧修饰符（无论事件状态如何）
        AttributeModifier oldModifier = attackDamage.m_22111_(ATTACK_BOOST_UUID);
        // Clearing any existing modifier first means the add below never meets one with the same
        // UUID already present.
        if (oldModifier != null) {
            attackDamage.m_22120_(ATTACK_BOOST_UUID);
        }

        // 仅在事件激活时添加新修饰符
        if (isEventActive) {
            // 创建全局唯一的修饰符
            AttributeModifier modifier = new AttributeModifier(
                    ATTACK_BOOST_UUID,
                    "meteormod_attack_boost", // 名称无所谓，重要的是UUID
                    5.0,
                    AttributeModifier.Operation.ADDITION
            );
            attackDamage.m_22125_(modifier);
        }
    }

    /**
     * Handles two independent features on the same spawn: queueing targets for event 0, and random
     * gear for the mob gear event. A mob may get both.
     */
    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Mob mob = event.getEntity();

        // 事件[0]处理
        if (isEvent0Active(level)) {
            // Only the four types accepted by isHostileNeutral are queued. If this level has no
            // context yet, addToProcessingQueue drops the mob, and the next full scan picks it up
            // if it is still alive.
            if (isHostileNeutral(mob)) {
                addToProcessingQueue(mob, level);
            }
        }

        // 事件[11]处理
        MeteorWorldData data = MeteorWorldData.get(level);
        if (data != null && data.isEventActive(MeteorWorldData.MOB_GEAR_EVENT)) {
            // All gear rolls below draw from the level's shared random source, one draw per check.
            RandomSource rand = level.f_46441_;

            // 武器生成
            if (rand.m_188501_() < 0.85F) {
                // The weapon is rolled with an 85% chance and replaces whatever the main hand
                // held.
                ItemStack weapon = generateRandomWeapon(rand);
                mob.m_8061_(EquipmentSlot.MAINHAND, weapon);
            }

            // 护甲生成
            if (rand.m_188501_() < 0.65F) {
                // 65% chance of one armor piece in a uniformly chosen slot.
                EquipmentSlot slot = getRandomArmorSlot(rand);
                ItemStack armor = generateRandomArmor(rand, slot);
                mob.m_8061_(slot, armor);
            }

            // 追加装备
            if (rand.m_188501_() < 0.3F) {
                // The extra 30% roll picks its slot on its own, so with a 1 in 4 chance it lands
                // on the same slot and replaces the piece set just above.
                EquipmentSlot slot = getRandomArmorSlot(rand);
                ItemStack armor = generateRandomArmor(rand, slot);
                mob.m_8061_(slot, armor);
            }
        }
    }

    // 武器生成逻辑
    private static ItemStack generateRandomWeapon(RandomSource rand) {
        // Draws 0 to 99 and walks cumulative thresholds. For example, 12 fails < 5 but passes <
        // 15, so it gets the second tier.
        int tier = rand.m_188503_(100);
        ItemStack weapon;

        // 按档次随机选择武器：5% / 10% / 20% / 20% / 20% / 25%
        if (tier < 5) {
            weapon = new ItemStack(Items.f_42393_);
        } else if (tier < 15) {
            weapon = new ItemStack(Items.f_42388_);
        } else if (tier < 35) {
            weapon = new ItemStack(Items.f_42383_);
        } else if (tier < 55) {
            weapon = new ItemStack(Items.f_42425_);
        } else if (tier < 75) {
            weapon = new ItemStack(Items.f_42430_);
        } else {
            weapon = new ItemStack(Items.f_42420_);
        }

        // 武器附魔（仅最高两档）
        int enchantLevel = 0;
        // Enchant levels come from uniform draws: 2 + (0..3) gives 2 to 5 for the first tier, and
        // 1 + (0..2) gives 1 to 3 for the second.
        if (weapon.m_41720_() == Items.f_42393_) {
            enchantLevel = rand.m_188503_(4) + 2; // 最高档：2-5级附魔
        } else if (weapon.m_41720_() == Items.f_42388_) {
            enchantLevel = rand.m_188503_(3) + 1; // 次高档：1-3级附魔
        }

        // Enchanting at level 0 still adds random bonus levels, so the other tiers skip it and
        // only the 5% and 10% tiers come out enchanted.
        return enchantLevel > 0 ? EnchantmentHelper.m_220292_(rand, weapon, enchantLevel, true) : weapon;
    }

    // 护甲生成逻辑
    private static ItemStack generateRandomArmor(RandomSource rand, EquipmentSlot slot) {
        // One 0 to 99 draw picks the material tier, and getArmorType picks the piece within that
        // tier by slot. This keeps helmet, chest, legs and boots consistent with the slot
        // requested.
        int tier = rand.m_188503_(100);
        ItemStack armor;

        // 护甲档次分布：5% / 15% / 25% / 20% / 20% / 15%
        if (tier < 5) {
            armor = switch (getArmorType(slot)) {
                case 0 -> new ItemStack(Items.f_42480_);
                case 1 -> new ItemStack(Items.f_42481_);
                case 2 -> new ItemStack(Items.f_42482_);
                default -> new ItemStack(Items.f_42483_);
            };
        } else if (tier < 20) {
            armor = switch (getArmorType(slot)) {
                case 0 -> new ItemStack(Items.f_42472_);
                case 1 -> new ItemStack(Items.f_42473_);
                case 2 -> new ItemStack(Items.f_42474_);
                default -> new ItemStack(Items.f_42475_);
            };
        } else if (tier < 45) {
            armor = switch (getArmorType(slot)) {
                case 0 -> new ItemStack(Items.f_42468_);
                case 1 -> new ItemStack(Items.f_42469_);
                case 2 -> new ItemStack(Items.f_42470_);
                default -> new ItemStack(Items.f_42471_);
            };
        } else if (tier < 65) {
            armor = switch (getArmorType(slot)) {
                case 0 -> new ItemStack(Items.f_42476_);
                case 1 -> new ItemStack(Items.f_42477_);
                case 2 -> new ItemStack(Items.f_42478_);
                default -> new ItemStack(Items.f_42479_);
            };
        } else if (tier < 85) {
            armor = switch (getArmorType(slot)) {
                case 0 -> new ItemStack(Items.f_42407_);
                case 1 -> new ItemStack(Items.f_42408_);
                case 2 -> new ItemStack(Items.f_42462_);
                default -> new ItemStack(Items.f_42463_);
            };
        } else {
            armor = switch (getArmorType(slot)) {
                case 0 -> new ItemStack(Items.f_42464_);
                case 1 -> new ItemStack(Items.f_42465_);
                case 2 -> new ItemStack(Items.f_42466_);
                default -> new ItemStack(Items.f_42467_);
            };
        }

        // 护甲附魔
        if (tier < 20) { // 仅最高两档护甲附魔
            // tier < 20 covers exactly the first two branches, so 20% of armor pieces are
            // enchanted, at a level of 1 to 3.
            return EnchantmentHelper.m_220292_(
                    rand,
                    armor,
                    rand.m_188503_(3) + 1, // 1-3级附魔
                    true
            );
        }
        return armor;
    }

    // 辅助方法：获取护甲类型索引
    private static int getArmorType(EquipmentSlot slot) {
        // Maps slots to the 0 to 3 case index used in generateRandomArmor. Non-armor slots fall
        // back to the chest index 1, but getRandomArmorSlot only ever returns the four armor
        // slots.
        return switch (slot) {
            case HEAD -> 0;
            case CHEST -> 1;
            case LEGS -> 2;
            case FEET -> 3;
            default -> 1;
        };
    }

    /**
     * Each of the four armor slots has a 1 in 4 chance.
     */
    private static EquipmentSlot getRandomArmorSlot(RandomSource rand) {
        return switch (rand.m_188503_(4)) {
            case 0 -> EquipmentSlot.HEAD;
            case 1 -> EquipmentSlot.CHEST;
            case 2 -> EquipmentSlot.LEGS;
            default -> EquipmentSlot.FEET;
        };
    }

    @SubscribeEvent
    public static void onPlayerJoin(EntityJoinLevelEvent event) {
        // EntityJoinLevelEvent fires for every entity, so the ServerPlayer check filters to
        // players. The ServerLevel cast relies on a ServerPlayer only joining a server-side level.
        // Both boosts are re-evaluated on every join.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = (ServerLevel) event.getLevel();
            applyAttackBoostIfActive(player, level);
            applyHealthBoostIfActive(player, level);
        }
    }

    /**
     * Does nothing when the flag is off. Unlike the attack boost, it never removes an existing
     * modifier, so the +20 stays once granted.
     */
    public static void applyHealthBoostIfActive(ServerPlayer player, ServerLevel level) {
        MeteorWorldData data = MeteorWorldData.get(level);
        if (data != null && data.isEventActive(MeteorWorldData.PLAYER_HEALTH_BOOST)) {
            AttributeInstance health = player.m_21051_(Attributes.f_22276_);
            if (health == null) return;

            // 检查是否已拥有修饰符
            AttributeModifier existing = health.m_22111_(HEALTH_BOOST_UUID);
            // The first grant adds +20 max health and sets health to the new maximum. For example,
            // a player at 14/20 ends at 40/40.
            if (existing == null) {
                health.m_22125_(new AttributeModifier(
                        HEALTH_BOOST_UUID,
                        "meteor_health_boost",
                        20.0, // +20点血量
                        AttributeModifier.Operation.ADDITION
                ));
                player.m_21153_(player.m_21233_()); // 立即回满血
            } else {
                // 保持血量比例
                float currentHealthRatio = player.m_21223_() / player.m_21233_();
                float newMaxHealth = player.m_21233_();
                player.m_21153_(newMaxHealth * currentHealthRatio);
            }
        }
    }

    @SubscribeEvent
    public static void onEndermanAttack(LivingAttackEvent event) {
        // Reacts only when the damage source's entity is an EnderMan; every other attack returns
        // at once.
        if (!(event.getSource().m_7640_() instanceof EnderMan enderman)) return;

        LivingEntity target = event.getEntity();
        // The cast assumes the handler runs with a server-side enderman.
        ServerLevel level = (ServerLevel) enderman.m_9236_();
        MeteorWorldData data = MeteorWorldData.get(level);

        if (data != null && data.isEventActive(MeteorWorldData.ANGRY_ENDERMAN_EVENT)) {
            // Both 40% rolls use the enderman's own random source and are independent, so one hit
            // can both steal and capture: 0.4 × 0.4 = 16%.
            RandomSource rand = enderman.m_217043_();

            // ========== 1. 方块窃取逻辑 ==========
            if (target instanceof ServerPlayer player && rand.m_188501_() < 0.4f) {
                // 从随机槽位取出一个物品
                int slot = rand.m_188503_(player.m_150109_().m_6643_());
                // The slot is uniform over the whole inventory, including empty slots, and only
                // one item is split off the chosen stack. Many tries therefore take nothing.
                ItemStack stolen = player.m_150109_().m_7407_(slot, 1);

                // An empty result means the slot was empty, so nothing is dropped and the held
                // block is not changed.
                if (!stolen.m_41619_()) {
                    // 掉落物品到世界
                    level.m_7967_(new ItemEntity(level,
                            player.m_20185_(), player.m_20186_(), player.m_20189_(), stolen));

                    // 若为方块物品，在手中显示
                    if (stolen.m_41720_() instanceof BlockItem blockItem) {
                        // Only block items change the enderman's held block. Other stolen items
                        // are just dropped at the player's position.
                        enderman.m_32521_(blockItem.m_40614_().m_49966_());
                    }
                }
            }

            // ========== 2. 实体捕捉逻辑 ==========
            if (rand.m_188501_() < 0.4f && target.m_6084_()) {
                // Any living target can be captured, not only players.
                startCapturing(enderman, target);
            }
        }
    }

    // 开始捕捉实体
    private static void startCapturing(EnderMan enderman, LivingEntity target) {
        // 先释放之前捕获的另一个实体
        LivingEntity previous = endermanCapturedEntities.get(enderman);
        // The map holds at most one captive per enderman, so a different earlier captive is
        // released before being overwritten. Hitting the same target again simply re-applies the
        // capture.
        if (previous != null && previous != target) releaseCaptured(enderman, previous);

        // 在末影人手中显示方块
        enderman.m_32521_(Blocks.f_50375_.m_49966_());

        // 存储捕获关系
        endermanCapturedEntities.put(enderman, target);

        // 给予目标长时间的隐藏状态效果
        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 999999, 254, false, false, false));

        // 让目标骑乘在末影人身上
        target.m_7998_(enderman, true);
    }

    // 服务端tick事件处理被捕获的实体
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, after the tick's own work. This handler serves both the
        // captive upkeep and event 0.
        if (event.phase != TickEvent.Phase.END) return;

        // An explicit iterator is used so stale entries can be dropped with iterator.remove().
        // Removing through the map while looping would throw ConcurrentModificationException.
        Iterator<Map.Entry<EnderMan, LivingEntity>> iterator = endermanCapturedEntities.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<EnderMan, LivingEntity> entry = iterator.next();
            EnderMan enderman = entry.getKey();
            LivingEntity target = entry.getValue();

            // 检查有效性
            if (!enderman.m_6084_() || !target.m_6084_() || target.m_20280_(enderman) > 9) {
                // Releases when either side is dead or the squared distance exceeds 9, that is,
                // more than 3 blocks apart. Release must come before the entry is removed.
                releaseCaptured(enderman, target);
                iterator.remove();
                continue;
            }

            // 每20tick造成2点伤害
            if (enderman.f_19797_ % 20 == 0) {
                // Timing comes from the enderman's own tick counter, so each captive takes 2
                // damage once every 20 of its captor's ticks, and different captors fire on
                // different server ticks.
                target.m_6469_(enderman.m_269291_().m_269333_(enderman), 2.0f);
                // 粒子效果（仅服务端世界）
                if (enderman.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123798_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(),
                            5,   // 粒子数量
                            0.5, // x轴扩散范围
                            0.5, // y轴扩散范围
                            0.5, // z轴扩散范围
                            0.1  // 粒子速度
                    );
                }
            }
        }

        // 事件[0]：每个世界保留处理上下文，定期完整扫描，每tick批量处理
        for (ServerLevel level : event.getServer().m_129785_()) {
            // Levels without event 0 are skipped, but any context they already have is kept.
            if (!isEvent0Active(level)) continue;
            // The context is created lazily here. Until then addToProcessingQueue has nowhere to
            // add mobs.
            ProcessContext context = levelContexts.computeIfAbsent(level, l -> new ProcessContext());
            // The timer counts processed ticks for this level. With the post-increment, values 0,
            // 40, 80 and so on trigger a rescan before the batch.
            if (context.fullScanTimer++ % FULL_SCAN_INTERVAL == 0) performFullScan(level, context);
            processEntityBatch(level, context);
        }
    }

    // 释放被捕获的实体
    private static void releaseCaptured(EnderMan enderman, LivingEntity target) {
        // Passing null clears whatever block startCapturing put in the enderman's hands.
        enderman.m_32521_(null); // 清除手中方块

        // 让目标离开末影人并移除效果
        target.m_8127_();
        // The effect removed here is the one applied with a 999999-tick duration at capture. The
        // replacement effect lasts 100 ticks (5 seconds) at amplifier 3, which is level 4.
        target.m_21195_(MobEffects.f_19620_);

        // 给予等级4的效果，持续5秒
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3, false, true));
    }

    /**
     * Per-level state for event 0. mobQueue is the latest scan result plus any mobs added at
     * spawn, processIndex is the cursor into it, and fullScanTimer counts ticks between rescans.
     */
    private static class ProcessContext {
        List<Mob> mobQueue = new ArrayList<>();
        int fullScanTimer;
        int processIndex;
    }

    // 完整扫描世界边界内的实体
    private static void performFullScan(ServerLevel level, ProcessContext context) {
        WorldBorder border = level.m_6857_();
        // The box spans the world border's horizontal bounds and the level's full build height, so
        // it covers every position inside the border.
        AABB scanArea = new AABB(
                border.m_61955_(),
                level.m_141937_(),
                border.m_61956_(),
                border.m_61957_(),
                level.m_151558_(),
                border.m_61958_()
        );

        // 仅保留存活的目标类型怪物
        context.mobQueue = level.m_6443_(Mob.class, scanArea,
                mob -> isHostileNeutral(mob) && mob.m_6084_()
        );
        // The list was replaced, so the cursor must restart or it could point past the new end.
        context.processIndex = 0;
    }

    // 批量处理怪物目标
    private static void processEntityBatch(ServerLevel level, ProcessContext context) {
        List<ServerPlayer> players = level.m_6907_();
        // With no players in the level or an empty queue, the cursor stays where it is until the
        // next tick.
        if (players.isEmpty() || context.mobQueue.isEmpty()) return;

        int processed = 0;
        // Up to 25 living mobs per tick. For example, a queue of 60 is handled as 0 to 24, then 25
        // to 49, then 50 to 59, after which the cursor wraps to 0. Dead entries skip the
        // processed++ below, so they do not count toward the 25.
        while (processed < MAX_BATCH_SIZE
                && context.processIndex < context.mobQueue.size()) {

            Mob mob = context.mobQueue.get(context.processIndex++);
            if (!mob.m_6084_()) continue; // 跳过已死实体

            // 空间优化：30格范围预筛选
            ServerPlayer nearestPlayer = findNearestValidPlayer(mob, players);
            if (shouldUpdateTarget(mob, nearestPlayer)) {
                // Changes the mob's target only when shouldUpdateTarget accepts the nearest player
                // found.
                mob.m_6710_(nearestPlayer);
            }
            processed++;
        }

        // 循环队列处理
        if (context.processIndex >= context.mobQueue.size()) {
            // Wrap-around makes the queue cyclic between scans, so each mob is revisited until the
            // next rescan replaces the list.
            context.processIndex = 0;
        }
    }

    // 查找范围内最近的玩家
    private static ServerPlayer findNearestValidPlayer(Mob mob, List<ServerPlayer> players) {
        ServerPlayer nearest = null;
        // Starting the best distance at the range limit means only players strictly closer than 30
        // blocks can win. The result is null when none qualifies.
        double minDistSq = DETECTION_RANGE_SQ;

        // 预计算转换为int避免重复操作
        int mobX = mob.m_146903_();
        int mobZ = mob.m_146907_();

        for (ServerPlayer player : players) {
            // 快速空间筛选（30格）
            if (Math.abs(player.m_146903_() - mobX) > 30
                    || Math.abs(player.m_146907_() - mobZ) > 30) {
                continue;
            }

            double distSq = mob.m_20280_(player);
            if (distSq < minDistSq) {
                minDistSq = distSq;
                nearest = player;
            }
        }
        return nearest;
    }

    // 检查事件[1]
    private static boolean isEvent1Active(ServerLevel level) {
        MeteorWorldData data = MeteorWorldData.get(level);
        // Event 1 gates both the nether spawner tick and the spawn particles.
        return data != null && data.isEventActive(1);
    }

    /**
     * A second FinalizeSpawn subscriber, separate from onMobSpawn. It only emits particles at the
     * three listed types' spawn points and leaves the spawn itself unchanged.
     */
    @SubscribeEvent
    public static void onNetherRiftMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // 服务端校验
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // 事件激活状态检查
        if (!isEvent1Active(level)) return;

        Entity entity = event.getEntity();
        // 特定实体类型过滤
        if (entity.m_6095_() == EntityType.f_20531_
                || entity.m_6095_() == EntityType.f_20551_
                || entity.m_6095_() == EntityType.f_20468_) {

            // 粒子效果（服务端广播）
            level.m_8767_(ParticleTypes.f_123756_,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    5, // 粒子数量
                    0.5, 0.5, 0.5, // 扩散范围
                    0.1); // 速度
        }
    }

    /**
     * Returns false when there is no candidate player. Normal mobs also skip a player they already
     * target, and mob.m_6779_ must accept the player.
     */
    private static boolean shouldUpdateTarget(Mob mob, ServerPlayer newTarget) {
        // 特殊处理末影人
        if (mob instanceof EnderMan) {
            MeteorWorldData data = MeteorWorldData.get(mob.m_9236_());
            // Endermen are retargeted only when the angry enderman event is also on. They lack the
            // already-targeted check, so the target is set again on every pass.
            return data != null && data.isEventActive(MeteorWorldData.ANGRY_ENDERMAN_EVENT)
                    && newTarget != null
                    && mob.m_6779_(newTarget);
        }
        // 普通怪物逻辑
        return newTarget != null
                && mob.m_5448_() != newTarget
                && mob.m_6779_(newTarget);
    }

    // 快速入队
    private static void addToProcessingQueue(Mob mob, ServerLevel level) {
        // Only levels whose context was created in onServerTick take new mobs. The queue is not
        // deduplicated, so a mob queued at spawn may sit in the list twice until the next scan
        // replaces it.
        ProcessContext context = levelContexts.get(level);
        if (context != null) {
            context.mobQueue.add(mob);
        }
    }

    // 检查事件[0]
    private static boolean isEvent0Active(ServerLevel level) {
        MeteorWorldData data = MeteorWorldData.get(level);
        return data != null && data.isEventActive(0);
    }

    // 怪物类型检测（保持高效）
    private static boolean isHostileNeutral(Entity entity) {
        // Exactly these four classes count, together with their subclasses, as targets for event 0
        // processing.
        return entity instanceof IronGolem ||
                entity instanceof ZombifiedPiglin ||
                entity instanceof Wolf ||
                entity instanceof PolarBear;
    }

    // ============ 属性处理 ============
    // A mod-bus event: MeteorMod adds this to the mod bus, as this class is subscribed to the FORGE bus.
    public static void onEntityAttributes(EntityAttributeModificationEvent event) {
        // Walks every registered entity type, including types from other mods, and changes only
        // those in the MONSTER category whose class is a LivingEntity.
        for (EntityType<?> entityType : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (entityType.m_20674_() == MobCategory.MONSTER
                    && LivingEntity.class.isAssignableFrom(entityType.m_142225_())) {
                EntityType<? extends LivingEntity> livingType = (EntityType<? extends LivingEntity>) entityType;

                // 强制创建新的属性提供者
                AttributeSupplier.Builder builder = AttributeSupplier.m_22244_();
                builder.m_22268_(Attributes.f_22276_, 20.0D); // 基础血量

                // Every MONSTER-category type gets the same value: 20 read back from the fresh
                // builder times 2, so 40 max health, whatever the type's own default was. The
                // isAssignableFrom check above is what backs the unchecked cast.
                event.add(livingType,
                        Attributes.f_22276_,
                        builder.m_22265_().m_22253_(Attributes.f_22276_) * 2.0);
            }
        }
    }

    /**
     * Triggers only when an entity of type EntityType.f_20565_ dies, and then affects every server
     * level, not just the one it died in.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        // 末影龙死亡时全局停用事件
        if (event.getEntity().m_6095_() == EntityType.f_20565_) {
            MinecraftServer server = event.getEntity().m_20194_();
            // Without a server there are no levels to update, so the handler stops.
            if (server == null) return;

            // MeteorEventHandler state is reset before each level's data is disabled, its flag
            // added and its active events cleared. m_77762_ is called after each level's changes.
            MeteorEventHandler.resetAll();

            for (ServerLevel level : server.m_129785_()) {
                MeteorWorldData data = MeteorWorldData.get(level);
                if (data != null) {
                    data.setGloballyDisabled(true);
                    data.addDisabledFlag();
                    data.clearActiveEvents();
                    data.m_77762_();
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEnderDragonRespawn(EntityJoinLevelEvent event) {
        // The level check keeps this to server levels, where the ServerLevel cast below holds. A
        // dragon loaded back from disk (restart, chunk reload) is no respawn.
        if (event.getEntity().m_6095_() == EntityType.f_20565_ && !event.getLevel().m_5776_()
                && !event.loadedFromDisk()) {
            ServerLevel serverLevel = (ServerLevel) event.getLevel();
            // The global disable is lifted in every level first, then only the level the entity
            // joined is reset and given the meteor shower event.
            handleGlobalRestore(serverLevel.m_7654_());
            handleEndEventInitialization(serverLevel);
        }
    }

    /**
     * Undoes only the globally disabled flag from onBossDeath. The disabled flag and cleared
     * events are not touched here.
     */
    private static void handleGlobalRestore(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            MeteorWorldData data = MeteorWorldData.get(level);
            if (data != null) {
                data.setGloballyDisabled(false);
                data.m_77762_();
            }
        }
    }

    /**
     * The level passed in is used as is; nothing checks which dimension it is.
     */
    private static void handleEndEventInitialization(ServerLevel endLevel) {
        MeteorWorldData data = MeteorWorldData.get(endLevel);
        if (data != null) {
            data.resetForDragon();
            data.activateEvent(MeteorWorldData.METEOR_SHOWER_EVENT);
            data.m_77762_();
        }
        // 重置事件计时器并重启流星雨
        MeteorEventHandler.resetTimers();
        // The timers are reset before the shower starts, so the new shower begins from fresh
        // timers.
        MeteorEventHandler.startMeteorShower();
    }

    /**
     * A separate ServerTickEvent subscriber from onServerTick, also limited to the END phase. It
     * runs nether spawns for every level where event 1 is on.
     */
    @SubscribeEvent
    public static void onMeteorEvent1Trigger(TickEvent.ServerTickEvent event) {
        // 仅在服务端tick结束时执行
        if (event.phase != TickEvent.Phase.END) return;

        // 遍历所有世界
        event.getServer().m_129785_().forEach(serverLevel -> {
            // 检查事件激活状态
            if (!isEvent1Active(serverLevel)) return;

            // 检查生成间隔
            if (serverLevel.m_46467_() % HELLMOB_SPAWN_INTERVAL != 0) return;

            serverLevel.m_6907_().forEach(player -> {
                // Offsets of rand(40) - 20 range from -20 to 19, so the 40-wide square around the
                // player reaches one block further on the negative sides.
                RandomSource rand = serverLevel.f_46441_;

                // 生成3只随机下界怪物
                for (int i = 0; i < SPAWN_PER_PLAYER; i++) {
                    // 生成随机位置（玩家周围40x40范围）
                    BlockPos pos = player.m_20183_()
                            .m_7918_(rand.m_188503_(40) - 20, 0, rand.m_188503_(40) - 20);

                    // 随机选择下界生物类型
                    EntityType<?>[] hellMobs = {
                            EntityType.f_20531_,
                            EntityType.f_20551_,
                            EntityType.f_20468_,
                            EntityType.f_20453_,
                            EntityType.f_20511_,
                            EntityType.f_20497_
                    };
                    // Each of the six listed types has a 1 in 6 chance.
                    EntityType<?> type = hellMobs[rand.m_188503_(hellMobs.length)];

                    // 检查空间是否足够生成
                    if (serverLevel.m_45772_(type.m_20585_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()))) {
                        // 调整生成高度（该类型生成在上方25格，其余上方10格）
                        int spawnY = type == EntityType.f_20453_ ?
                                pos.m_6630_(25).m_123342_() :
                                pos.m_6630_(10).m_123342_();
                        // The space check uses the type's box at the player's height, while the
                        // mob is placed 25 blocks higher for f_20453_ and 10 blocks higher for the
                        // others. The result of the spawn call is not used.
                        type.m_262496_(
                                serverLevel,
                                new BlockPos(pos.m_123341_(), spawnY, pos.m_123343_()),
                                MobSpawnType.EVENT
                        );
                    }
                }
            });
        });
    }
}
