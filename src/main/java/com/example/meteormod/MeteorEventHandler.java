/*
 * Drives meteor spawning from the server tick. Every 200 ticks, each online player gets one meteor
 * dropped near them. A separate state machine cycles through a random cooldown, a 1200-tick
 * warm-up and a 600-tick shower, which spawns a meteor per player every 5 ticks. All timing lives
 * in static fields shared by every level of the server, so the reset, start and stop methods all
 * act on that one state. Per-level MeteorWorldData decides whether showers may run, which special
 * meteor blocks replace normal ones, and which global event an ended shower unlocks;
 * sendEndMessage picks that event and applyGlobalEvent announces and applies it.
 */
package com.example.meteormod;

import com.example.meteormod.entity.MeteorEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Forge-bus subscriber annotation is what lets onServerTick receive ServerTickEvent without
 * any explicit listener registration.
 */
@Mod.EventBusSubscriber(modid = MeteorMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MeteorEventHandler {
    // ==== 普通陨石配置 ====
    private static int normalMeteorTimer = 0;
    /**
     * Counted by normalMeteorTimer in onServerTick, independently of shower state and of the
     * per-level disable or permission flags checked in handleMeteorShower.
     */
    private static final int NORMAL_METEOR_INTERVAL = 200; // 每10秒生成一次（200 tick）

    // ==== 陨石雨配置 ====
    private static boolean meteorShowerActive = false;
    /**
     * Has two uses: during warm-up it counts up toward METEOR_SHOWER_INTERVAL, and during a shower
     * it counts down from METEOR_SHOWER_DURATION.
     */
    private static int meteorShowerTimer = 0;
    private static final int METEOR_SHOWER_DURATION = 600; // 30秒 = 600 tick
    private static final int METEOR_SHOWER_INTERVAL = 1200; // 上下轮陨石雨间隔 = 60秒
    /**
     * A shower starts at 600 and spawns whenever the decremented value is a multiple of 5: 595,
     * 590, … 0, which gives 120 spawn waves per shower.
     */
    private static final int METEOR_SHOWER_SPAWN_INTERVAL = 5; // 陨石雨期间每 N tick 生成一次

    // 陨石雨结束后的冷却时间（单位 tick）
    private static final int MIN_SHOWER_DELAY = 2800; // 约2.3分钟
    /**
     * The cooldown is drawn as MIN + nextInt(MAX − MIN) = 2800 + nextInt(6800), so it falls in
     * 2800..9599 ticks.
     */
    private static final int MAX_SHOWER_DELAY = 9600; // 约8分钟

    // 记录下一轮开始的剩余冷却 tick
    private static int nextShowerDelay = 0;

    /**
     * Also clears the cooldown, so if showers are allowed the next shower begins after just the
     * 1200-tick warm-up.
     */
    public static void resetAll() {
        meteorShowerActive = false;
        meteorShowerTimer = 0;
        normalMeteorTimer = 0;
        nextShowerDelay = 0;
    }

    /**
     * Leaves nextShowerDelay untouched, so a pending cooldown keeps running. No end message or
     * event roll happens, because those only run when the countdown reaches zero inside
     * handleMeteorShower.
     */
    public static void stopMeteorShower() {
        meteorShowerActive = false;
        meteorShowerTimer = 0;
        normalMeteorTimer = 0;
    }

    /**
     * Sends no start warning, but the shower still ends through the normal countdown path, which
     * produces the end message, the event roll and a new cooldown.
     */
    public static void startMeteorShower() {
        meteorShowerActive = true;
        meteorShowerTimer = METEOR_SHOWER_DURATION;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both phases; filtering to END makes every counter advance
        // exactly once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        // ==== 1. 普通陨石生成逻辑 ====
        normalMeteorTimer++;
        if (normalMeteorTimer >= NORMAL_METEOR_INTERVAL) {
            normalMeteorTimer = 0;
            // Passes every online player, whatever level they are in; each gets one meteor.
            spawnMeteors(event.getServer().m_6846_().m_11314_(), false);
        }

        // ==== 2. 陨石雨逻辑 ====
        handleMeteorShower(event);
    }

    /**
     * Leaves meteorShowerActive and the cooldown as they are. If a shower is running, the next
     * tick takes the timer to −1: no spawn happens, since −1 % 5 is −1, and the shower ends with
     * the usual end message.
     */
    public static void resetTimers() {
        meteorShowerTimer = 0;
        normalMeteorTimer = 0;

    }


    /**
     * Any level's MeteorWorldData can block showers, but the shower state itself is one global
     * machine for the whole server.
     */
    private static void handleMeteorShower(TickEvent.ServerTickEvent event) {
        // 检查是否有世界被全局禁用
        boolean globallyDisabled = false;
        // A single level with the global disable flag is enough to stop showers everywhere.
        for (ServerLevel level : event.getServer().m_129785_()) {
            MeteorWorldData data = MeteorWorldData.get(level);
            if (data != null && data.isGloballyDisabled()) {
                globallyDisabled = true;
                break;
            }
        }
        // A shower cut off here ends silently, with no end message or event roll. The cooldown is
        // kept, and the warm-up restarts from 0 once showers are re-enabled.
        if (globallyDisabled) {
            meteorShowerActive = false;
            meteorShowerTimer = 0;
            return;
        }

        if (meteorShowerActive) {
            meteorShowerTimer--;
            // The timer is decremented before this test, so the first wave comes at 595 rather
            // than 600.
            if (meteorShowerTimer % METEOR_SHOWER_SPAWN_INTERVAL == 0) {
                spawnMeteors(event.getServer().m_6846_().m_11314_(), true);
            }

            // The tick that reaches 0 has already spawned its final wave above. The end message
            // below also rolls and applies the global event, and only after that is the cooldown
            // set.
            if (meteorShowerTimer <= 0) {
                meteorShowerActive = false;
                sendEndMessage(event.getServer().m_6846_().m_11314_());

                // ===== 设置下一轮陨石雨的冷却时间 =====
                nextShowerDelay = MIN_SHOWER_DELAY + event.getServer().m_129783_().m_213780_().m_188503_(MAX_SHOWER_DELAY - MIN_SHOWER_DELAY);
            }
        } else {
            // 检查是否有任意世界允许陨石雨
            boolean anyLevelAllowsShower = false;
            // Runs every idle tick, so permission changes take effect immediately.
            for (ServerLevel level : event.getServer().m_129785_()) {
                MeteorWorldData data = MeteorWorldData.get(level);
                if (data != null && data.isMeteorShowerAllowed()) {
                    anyLevelAllowsShower = true;
                    break;
                }
            }
            // Resets the warm-up progress and returns before the cooldown decrement, so a pending
            // cooldown is frozen until some level allows showers again.
            if (!anyLevelAllowsShower) {
                meteorShowerTimer = 0;
                return;
            }

            // ==== 冷却逻辑 ====
            if (nextShowerDelay > 0) {
                // The cooldown is consumed first and the warm-up only after it, so the gap between
                // showers is the delay plus 1200 ticks: at least 4000 ticks.
                nextShowerDelay--;
                return;
            }

            meteorShowerTimer++;
            if (meteorShowerTimer >= METEOR_SHOWER_INTERVAL) {
                // The timer switches from counting up to counting down from the full duration.
                meteorShowerActive = true;
                meteorShowerTimer = METEOR_SHOWER_DURATION;
                sendStartWarning(event.getServer().m_6846_().m_11314_());

                // 重置冷却（开始时就不需要冷却了）
                nextShowerDelay = 0;
            }
        }
    }

    /**
     * Each player gets exactly one meteor per call, either a special one or a normal one, never
     * both.
     */
    private static void spawnMeteors(Iterable<ServerPlayer> players, boolean isShower) {
        players.forEach(player -> {
            Level level = player.m_9236_();
            if (level.m_5776_()) return;
            MeteorWorldData data = MeteorWorldData.get(level); // 获取世界数据
            RandomSource random = level.f_46441_;
            // Random offsets are spread × (r − 0.5), so a shower lands within ±15 blocks of the
            // player and a normal meteor within ±25.
            double spread = isShower ? 30.0 : 50.0;

            // 处理特殊事件陨石
            boolean generateNormalMeteor = true;
            // When the world data is null, only normal meteors are possible.
            if (data != null) {
                List<Integer> activeSpecialEvents = new ArrayList<>();
                if (data.isEventActive(3)) activeSpecialEvents.add(3);
                if (data.isEventActive(4)) activeSpecialEvents.add(4);
                if (data.isEventActive(5)) activeSpecialEvents.add(5);
                if (data.isEventActive(6)) activeSpecialEvents.add(6);
                if (data.isEventActive(MeteorWorldData.SCULK_METEOR_EVENT)) activeSpecialEvents.add(MeteorWorldData.SCULK_METEOR_EVENT);

                // 50% 概率替换成特殊陨石
                if (!activeSpecialEvents.isEmpty() && random.m_188501_() < 0.5F) {
                    generateNormalMeteor = false;
                    // The choice is uniform over the active events. For example, with events 4 and
                    // 6 active, each special kind appears on 25% of spawns and normal meteors on
                    // the remaining 50%.
                    int chosenEvent = activeSpecialEvents.get(random.m_188503_(activeSpecialEvents.size()));
                    // Every id that can be in the list has a case below, so this default is always
                    // overwritten.
                    BlockState specialState = Blocks.f_50069_.m_49966_();
                    boolean isSuper = false;
                    boolean isSuperPlus = false;

                    // 设置不同事件的陨石属性
                    switch (chosenEvent) {
                        case 3: // 沙暴
                            specialState = random.m_188499_() ? Blocks.f_49992_.m_49966_() : Blocks.f_50062_.m_49966_();
                            isSuper = true;
                            break;
                        case 4: // 冰雪
                            // Splits 70/30 between two blocks; isSuperPlus is rolled separately at
                            // 50%.
                            specialState = random.m_188501_() < 0.7f ? Blocks.f_50126_.m_49966_() : Blocks.f_50127_.m_49966_();
                            isSuper = true;
                            isSuperPlus = random.m_188501_() < 0.5f;
                            break;
                        case 5: // 药水
                            specialState = Blocks.f_50141_.m_49966_();
                            // Here isSuperPlus is always set, while isSuper holds only 30% of the
                            // time.
                            isSuper = random.m_188501_() < 0.3f;
                            isSuperPlus = true;
                            break;
                        case 6: // 特殊陨石
                            specialState = Blocks.f_50080_.m_49966_();
                            isSuper = true;
                            isSuperPlus = true;
                            break;
                        case MeteorWorldData.SCULK_METEOR_EVENT: // 幽匿陨石
                            specialState = Blocks.f_220857_.m_49966_();
                            // Super-plus without super, unlike the normal path, where super-plus
                            // requires super.
                            isSuperPlus = true;
                            break;
                    }

                    generateMeteor(player, spread, specialState, isSuper, isSuperPlus, data, level, random);
                }
            }

            // 普通陨石生成（概率执行）
            if (generateNormalMeteor) {
                boolean isSuper = random.m_188501_() < (isShower ? 0.3 : 0.15); // 30% (shower) / 15% (normal) 概率
                // Combined chances of super-plus: shower 0.3 × 0.5 = 15%, normal 0.15 × 0.3 =
                // 4.5%. Super without plus: 15% and 10.5% respectively.
                boolean isSuperPlus = isSuper && random.m_188501_() < (isShower ? 0.5 : 0.3); // 50% (shower) / 30% (normal) 概率

                // 设置方块类型
                BlockState state = isSuperPlus ?
                        Blocks.f_50080_.m_49966_() :
                        isSuper ?
                                Blocks.f_50134_.m_49966_() :
                                Blocks.f_50069_.m_49966_();

                generateMeteor(player, spread, state, isSuper, isSuperPlus, data, level, random);
            }
        });
    }

    private static void generateMeteor(ServerPlayer player, double spread, BlockState state,
                                       boolean isSuper, boolean isSuperPlus, MeteorWorldData data,
                                       Level level, RandomSource random) {
        // Both x and z are offset uniformly around the player; y ignores the player's height.
        double x = player.m_20185_() + (random.m_188500_() - 0.5) * spread;
        double z = player.m_20189_() + (random.m_188500_() - 0.5) * spread;
        // Every meteor starts 100 blocks above the height this level reports.
        double y = level.m_151558_() + 100;

        MeteorEntity meteor = MeteorEntity.create(
                level,
                x, y, z,
                state,
                isSuper,
                isSuperPlus
        );

        // 特殊陨石效果处理 - 增加缩放
        if (data != null) {
            // 巨型陨石事件（事件6）
            if (data.isEventActive(6) && state.m_60713_(Blocks.f_50080_)) {
                // The check is on the block, not the event source, so while event 6 is active any
                // meteor with this block is scaled 3×. That includes normal super-plus meteors,
                // which use the same block.
                meteor.setScale(3.0f);
                if (level instanceof ServerLevel serverLevel) {
                    // Ten particles are emitted at the spawn point, only when the level is a
                    // ServerLevel.
                    serverLevel.m_8767_(ParticleTypes.f_123812_, x, y, z, 10, 1.0, 1.0, 1.0, 0.5);
                }
            }
        }

        // The meteor is added only after scaling, so it enters the world already at its final
        // size.
        level.m_7967_(meteor);
    }

    private static void sendStartWarning(Iterable<ServerPlayer> players) {
        players.forEach(player -> {
            player.m_213846_(Component.m_237113_("⚠️ 天空骤然变暗，陨石雨即将降临！"));

            // 随机选取一种山羊角音效变体
            RandomSource random = player.m_9236_().f_46441_;
            // The sound variant is chosen uniformly from the list, independently for each player.
            int variantIndex = random.m_188503_(SoundEvents.f_215702_.size());
            SoundEvent hornSound = SoundEvents.f_215702_.get(variantIndex).m_203334_();

            // 播放选中的山羊角音效
            player.m_6330_(
                    hornSound,
                    SoundSource.AMBIENT,
                    1.0F, // 音量
                    1.0F  // 音调
            );
        });
    }

    private static void sendEndMessage(Iterable<ServerPlayer> players) {
        Iterator<ServerPlayer> iterator = players.iterator();
        // With no players online, no data is read, the first-shower flag is not consumed and no
        // event can trigger.
        if (!iterator.hasNext()) return;

        ServerPlayer firstPlayer = iterator.next();
        // Only the first player's level data decides the event outcome for everyone.
        ServerLevel level = firstPlayer.m_284548_();
        MeteorWorldData data = MeteorWorldData.get(level);
        if (data == null) return;

        // 获取尚未触发的事件列表
        List<Integer> availableEvents = data.getAvailableEvents();
        boolean hasEventTriggered = false;
        int chosenEvent = MeteorWorldData.NO_EVENT_FLAG;

        // 首次陨石雨必触发事件
        boolean isFirstMeteorShower = data.isFirstMeteorShower();
        if (isFirstMeteorShower) {
            // The flag is cleared even when no events remain, so the guaranteed trigger happens at
            // most once.
            data.markFirstMeteorShowerComplete(); // 标记首次陨石雨已完成
            if (!availableEvents.isEmpty()) {
                chosenEvent = availableEvents.get(level.f_46441_.m_188503_(availableEvents.size()));
                hasEventTriggered = true;
            }
        } else {
            // 50%概率触发
            if (!availableEvents.isEmpty() && level.f_46441_.m_188501_() < 0.5F) {
                chosenEvent = availableEvents.get(level.f_46441_.m_188503_(availableEvents.size()));
                hasEventTriggered = true;
            }
        }

        // 当所有事件触发完毕时使用特殊消息
        boolean allEventsTriggered = availableEvents.isEmpty() && !hasEventTriggered; // 本次无触发且无剩余事件

        // allEventsTriggered can only be true when the list is empty, because a trigger needs a
        // non-empty list.
        String baseMessage;
        if (allEventsTriggered) {
            baseMessage = "所有事件已全部触发完毕，感谢您的探索！";
        } else {
            baseMessage = hasEventTriggered ?
                    "陨石雨结束，世界似乎发生了微妙的变化..." :
                    "陨石雨结束，一切归于平静。";
        }

        // 广播消息
        players.forEach(player -> {
            player.m_213846_(Component.m_237113_(baseMessage));

            // 添加额外提示文本
            if (allEventsTriggered) {
                player.m_213846_(Component.m_237113_("§e请期待后续更新内容！"));
            }

            player.m_6330_(SoundEvents.f_12210_.get(), SoundSource.AMBIENT, 1.0F, 1.0F);
        });

        // 激活事件
        if (hasEventTriggered) {
            data.markEventTriggered(chosenEvent); // 先标记，applyGlobalEvent才能发现最后一个事件
            applyGlobalEvent(level, chosenEvent);
            // After applyGlobalEvent, the event is activated once more and the world data is
            // marked as changed so it is saved.
            data.activateEvent(chosenEvent);
            data.m_77762_();
        }
    }

    /**
     * Re-fetches the data for the given level and announces the event to all online players, not
     * just those in that level.
     */
    private static void applyGlobalEvent(ServerLevel level, int eventId) {
        MeteorWorldData data = MeteorWorldData.get(level);
        if (data == null) return;

        // 激活事件
        data.activateEvent(eventId);
        data.m_77762_();

        switch (eventId) {
            case 0: // 生物狂暴
                data.activateEvent(0);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§c所有生物都变得充满敌意！"), false);
                break;
                case 1: // 地狱裂缝
                    data.activateEvent(1);
                    level.m_7654_().m_6846_().m_240416_(
                            Component.m_237113_("§4地狱的裂缝已打开，恶魔正在涌入！"), false);

                    // 随机生成生物
                    List<ServerPlayer> players = level.m_6907_();
                    RandomSource rand = level.f_46441_;
                    // Up to 10 spawns happen, each near a randomly chosen player in this level; if
                    // the level has no players, nothing spawns.
                    for (int i = 0; i < 10 && !players.isEmpty(); i++) {
                        ServerPlayer p = players.get(rand.m_188503_(players.size()));
                        // nextInt(80) − 40 gives x and z offsets from −40 to 39, with y at the
                        // player's own block height.
                        BlockPos spawnPos = p.m_20183_().m_7918_(rand.m_188503_(80) - 40, 0, rand.m_188503_(80) - 40);
                        // Each mob appears 20 blocks above the offset position.
                        EntityType.f_20551_.m_262496_(level, spawnPos.m_6630_(20), MobSpawnType.EVENT);
                    }
                    break;
            case 2: // 怪物强化
                data.activateEvent(2);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§4怪物的生命力变得异常强大！"), false);
                break;
            case 3: // 沙暴
                data.activateEvent(3);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§6沙暴来袭，注意防护！"), false);
                break;
            case 4: // 冰雪
                data.activateEvent(4);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§b冰雪陨石降临，大地将被冻结！"), false);
                break;
            case 5: // 药水
                data.activateEvent(5);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§d神秘药水陨石出现！"), false);
                break;
            case 6: // 特殊
                data.activateEvent(6);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§4巨型陨石来袭，注意躲避！"), false);
                break;
            case 7: // 狂暴事件
                data.activateEvent(7);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§c所有玩家的攻击力大幅提升！"), false);
                // Covers every online player, with each player's own level passed in rather than
                // this level.
                for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    GlobalEventHandlers.applyAttackBoostIfActive(p, p.m_284548_());
                }
                break;
            case MeteorWorldData.PLAYER_HEALTH_BOOST: // 生命能量
                data.activateEvent(MeteorWorldData.PLAYER_HEALTH_BOOST);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§a生命能量灌注！所有玩家获得额外生命值！"), false);
                // 对所有玩家立即应用效果
                for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    GlobalEventHandlers.applyHealthBoostIfActive(p, p.m_284548_());
                }
                break;
            case MeteorWorldData.MOB_GEAR_EVENT: // 怪物武装
                data.activateEvent(MeteorWorldData.MOB_GEAR_EVENT);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§4怪物武装升级！"), false);
                break;
            case MeteorWorldData.ANGRY_ENDERMAN_EVENT: // 末影暴动
                data.activateEvent(MeteorWorldData.ANGRY_ENDERMAN_EVENT);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§5末影暴动开始！"), false);
                break;
            case MeteorWorldData.SCULK_METEOR_EVENT: // 幽匿能量
                data.activateEvent(MeteorWorldData.SCULK_METEOR_EVENT);
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237113_("§8幽匿能量降临！"), false);
                break;
        }

        data.activateEvent(eventId); // 激活事件
        data.m_77762_(); // 标记数据更新

        // Because the caller marks the event triggered beforehand, the final event leaves the list
        // empty here, which triggers the completion broadcast.
        if (data.getAvailableEvents().isEmpty()) {
            level.m_7654_().m_6846_().m_240416_(
                    Component.m_237113_("§6所有特殊事件已全部触发完毕！"), false
            );
            data.markAllEventsCompleted(); // 标记所有事件已完成
        }
    }
}
