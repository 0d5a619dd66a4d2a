/*
 * Runs one JUnit test for each job, each against a fresh server launched from its own temporary
 * save folder, and checks the outcome through chat lines, sounds, particles, entities, blocks and
 * the world's MeteorWorldData. start() calls MeteorEventHandler.resetAll before launching, then
 * takes the overworld, joins one player at 0.5, 0.5 and empties the meteor list. Time moves only
 * through tick(), one tickServer call per tick, so every timing below counts ticks from the
 * launch. A bus listener registered once, when the class loads, collects each MeteorEntity that
 * joins any level, and meteor counts read that list.
 */
package com.example.meteormod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.meteormod.entity.MeteorEntity;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.server.Launcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of JOBS.md, run through the mod as the launcher loads it on the host stand-in. */
class JobsTest {
    /**
     * Static like its listener; start() clears it only after the launch and the first join, so
     * meteors from start-up are not counted.
     */
    static final List<MeteorEntity> spawned = new ArrayList<>();
    static {
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (e.getEntity() instanceof MeteorEntity m) spawned.add(m);
        });
    }

    @TempDir Path save;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    MeteorWorldData data;

    @BeforeEach
    void start() throws Exception {
        // Called before the launch so state left by the previous test's server cannot reach this
        // one's start-up.
        MeteorEventHandler.resetAll();
        server = Launcher.start(save);
        level = server.m_129783_();
        player = join("Player", 0.5, 0.5);
        data = MeteorWorldData.get(level);
        spawned.clear();
    }

    ServerPlayer join(String name, double x, double z) {
        ServerPlayer p = new ServerPlayer(level, name);
        // The position is set before the player is added, so anything that reacts to the join
        // already sees it.
        p.m_6034_(x, 64, z);
        server.m_6846_().add(p);
        return p;
    }

    void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    <T extends Mob> T spawn(EntityType<T> type, int x, int z) {
        return type.m_262496_(level, new BlockPos(x, 64, z), MobSpawnType.EVENT);
    }

    /** Leaves only the given event to roll, then runs a whole shower to its end. */
    void rollOnly(int event) {
        // Ids 0 to 13 include all twelve offered ids, so event is the only one left for the
        // shower's end to roll.
        for (int e = 0; e < 14; e++) if (e != event) data.markEventTriggered(e);
        MeteorEventHandler.startMeteorShower();
        // 600 ticks is a whole shower, as showerWarnsFallsAndEnds shows, so the roll is done when
        // this returns.
        tick(600);
    }

    long count(EntityType<?> type) { return level.entities().stream().filter(e -> e.m_6095_() == type).count(); }

    @Test
    void modLoadsAndItsListenersRun() {
        assertInstanceOf(MeteorEntity.class, MeteorMod.METEOR.get().m_20615_(level));
        assertSame(server, MeteorMod.getServer());
    }

    @Test
    void serverStartSwitchesShowerOnOnce() throws Exception {
        assertTrue(data.isEventActive(8));
        server.save();
        // A second server starts on the same folder; its data not being dirty means that start
        // changed nothing, so the shower is switched on once per world.
        MeteorWorldData again = MeteorWorldData.get(Launcher.start(save).m_129783_());
        assertTrue(again.isEventActive(8));
        assertFalse(again.isDirty());
    }

    @Test
    void normalWaveGivesEachPlayerOneMeteorHighAbove() {
        join("Second", 100.5, 0.5);
        // Normal waves come every 200 ticks, so tick 199 has none and tick 200 brings one meteor
        // per player.
        tick(199);
        assertEquals(0, spawned.size());
        tick(1);
        assertEquals(2, spawned.size());
        for (MeteorEntity m : spawned) {
            assertSame(MeteorMod.METEOR.get(), m.m_6095_());
            assertEquals(420, m.m_20186_());
            // Only z is compared with the spawn point, within 25 blocks; the two players stand 100
            // blocks apart on x.
            assertTrue(Math.abs(m.m_20189_() - 0.5) <= 25);
            assertTrue(m.m_31980_().m_60713_(Blocks.f_50069_) || m.m_31980_().m_60713_(Blocks.f_50134_) || m.m_31980_().m_60713_(Blocks.f_50080_));
        }
    }

    @Test
    void showerWarnsFallsAndEnds() {
        tick(1199);
        assertTrue(player.chat.isEmpty());
        tick(1);
        assertEquals(List.of("⚠️ 天空骤然变暗，陨石雨即将降临！"), player.chat);
        assertTrue(player.sounds.get(0).toString().contains("goat_horn"));
        spawned.clear();
        tick(600);
        assertEquals(120 + 3, spawned.size()); // every 5 ticks, plus the normal waves at 1400, 1600, 1800
        // Index 1, right after the warning: the shower sends nothing else to chat before it ends.
        assertEquals("陨石雨结束，世界似乎发生了微妙的变化...", player.chat.get(1));
    }

    @Test
    void nextShowerWaitsCooldownPlusIdleCount() {
        tick(1800);
        int endedAt = 1800, warnings = 0, next = 0;
        // Steps one tick at a time for at most 10800 ticks after the first shower's end, so next
        // is the exact tick of the second warning; warnings only stops the loop and endedAt only
        // feeds the message.
        for (int t = 1; t <= 9600 + 1200 && warnings == 0; t++) {
            tick(1);
            if (player.chat.stream().filter(l -> l.startsWith("⚠️")).count() == 2) { warnings = 1; next = t; }
        }
        // The window is 1200 ticks plus 2800 to 9599 more; for example a warning 1200 + 5000 =
        // 6200 ticks after the end passes.
        assertTrue(next >= 2800 + 1200 && next <= 9599 + 1200, "next warning after " + next + " ticks, shower ended at " + endedAt);
    }

    @Test
    void firstShowerEndRollsOneEventForEveryPlayer() {
        ServerPlayer second = join("Second", 5.5, 0.5);
        // Started directly, this shower sends no warning, so the two chat lines below are the end
        // line and the roll.
        MeteorEventHandler.startMeteorShower();
        tick(600);
        List<Integer> rolled = new ArrayList<>(data.getActiveEvents());
        // remove(Integer) drops the value 8, not index 8, leaving only the rolled events.
        rolled.remove(Integer.valueOf(8));
        assertEquals(1, rolled.size());
        assertEquals(11, data.getAvailableEvents().size());
        assertFalse(data.isFirstMeteorShower());
        assertEquals(player.chat, second.chat);
        assertEquals(2, player.chat.size()); // the end line, then the event's broadcast
    }

    @Test
    void lastRollAndEveryShowerEndAfterItSayAllEventsAreDone() {
        rollOnly(2);
        assertEquals("§6所有特殊事件已全部触发完毕！", player.chat.get(player.chat.size() - 1));
        player.chat.clear();
        MeteorEventHandler.startMeteorShower();
        tick(600);
        // With nothing left to roll, each later shower end sends exactly these two lines and no
        // ordinary end line.
        assertEquals(List.of("所有事件已全部触发完毕，感谢您的探索！", "§e请期待后续更新内容！"), player.chat);
    }

    @Test
    void event0NeutralMobsTargetNearestPlayerWithin30() {
        data.activateEvent(0);
        tick(1);
        // Two mobs stand 10 blocks from the player, inside 30; the third stands 50 away and must
        // still have no target 60 ticks later.
        Mob wolf = spawn(EntityType.f_20499_, 10, 0), golem = spawn(EntityType.f_20460_, 0, 10), bear = spawn(EntityType.f_20514_, 50, 0);
        tick(1);
        assertSame(player, wolf.m_5448_());
        assertSame(player, golem.m_5448_());
        tick(60);
        assertNull(bear.m_5448_());
    }

    @Test
    void event1OpensRiftWithGhastsThenNetherMobsEvery400Ticks() {
        rollOnly(1);
        assertTrue(player.chat.contains("§4地狱的裂缝已打开，恶魔正在涌入！"));
        assertEquals(10, count(EntityType.f_20551_));
        assertTrue(level.sentParticles.contains(ParticleTypes.f_123756_));
        // Counts every Mob in the overworld, of any type, so the check below wants exactly three
        // more after 200 ticks.
        long before = level.entities().stream().filter(e -> e instanceof Mob).count();
        tick(200);
        assertEquals(before + 3, level.entities().stream().filter(e -> e instanceof Mob).count());
    }

    @Test
    void monstersSpawnWith40MaxHealth() {
        // No event has been rolled here, so the 40 comes from spawning alone; the second type
        // keeps 20.
        assertEquals(40, spawn(EntityType.f_20551_, 3, 3).m_21233_());
        assertEquals(20, spawn(EntityType.f_20499_, 3, 3).m_21233_());
    }

    @Test
    void specialEventsTurnAboutHalfTheMeteorsSpecial() {
        for (int e : new int[] {3, 4, 5, 6, 13}) data.activateEvent(e);
        // With the first player that makes 60 players 100.5 blocks apart, so the wave at tick 200
        // brings 60 meteors.
        for (int i = 0; i < 59; i++) join("P" + i, i * 100.5, 0.5);
        tick(200);
        long special = spawned.stream().filter(m -> !m.m_31980_().m_60713_(Blocks.f_50069_) && !m.m_31980_().m_60713_(Blocks.f_50134_) && !m.m_31980_().m_60713_(Blocks.f_50080_)).count();
        // Accepts 18 to 42 of 60, which is 30 give or take 12.
        assertTrue(special >= 18 && special <= 42, special + " of 60 special");
        for (var b : List.of(Blocks.f_50141_, Blocks.f_220857_)) assertTrue(spawned.stream().anyMatch(m -> m.m_31980_().m_60713_(b)));
        assertTrue(spawned.stream().anyMatch(m -> m.m_31980_().m_60713_(Blocks.f_49992_) || m.m_31980_().m_60713_(Blocks.f_50062_)));
        assertTrue(spawned.stream().anyMatch(m -> m.m_31980_().m_60713_(Blocks.f_50126_) || m.m_31980_().m_60713_(Blocks.f_50127_)));
        spawned.stream().filter(m -> m.m_31980_().m_60713_(Blocks.f_50080_))
                .forEach(m -> assertTrue(m.m_20191_().maxX() - m.m_20191_().minX() > 2.9, "giant meteor"));
    }

    @Test
    void event7BoostsOnlinePlayersAtOnceWithoutStacking() {
        rollOnly(7);
        assertEquals(7, player.m_21051_(Attributes.f_22281_).m_22135_());
        server.m_6846_().remove(player);
        // Leaving and joining again must not add the boost a second time.
        server.m_6846_().add(player);
        assertEquals(7, player.m_21051_(Attributes.f_22281_).m_22135_());
    }

    @Test
    void event10GivesJoiningPlayers20HealthOnce() {
        data.activateEvent(10);
        ServerPlayer p = join("Late", 3.5, 0.5);
        assertEquals(40, p.m_21233_());
        assertEquals(40, p.m_21223_());
        server.m_6846_().remove(p);
        server.m_6846_().add(p);
        // A second join keeps the maximum at 40, so the 20 is added only once.
        assertEquals(40, p.m_21233_());
    }

    @Test
    void event11ArmsMobsAndEnchantsOnlyTopTiers() {
        data.activateEvent(11);
        int armed = 0;
        for (int i = 0; i < 40; i++) {
            Mob mob = spawn(EntityType.f_20511_, 200 + i * 3, 200);
            for (var slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                ItemStack s = mob.m_6844_(slot);
                if (s.m_41619_()) continue;
                armed++;
                String name = s.m_41720_().toString();
                boolean top = name.contains("tier1") || name.contains("tier2");
                // Enchanted exactly when top tier: an unenchanted top item fails, and so does an
                // enchanted lower one.
                assertEquals(top, s.enchantLevel() > 0, name);
            }
        }
        assertTrue(armed > 40);
    }

    @Test
    void event12EndermanStealsCapturesHurtsAndReleases() {
        data.activateEvent(12);
        for (int s = 0; s < 36; s++) player.m_150109_().setItem(s, new ItemStack(new BlockItem(Blocks.f_50069_)));
        EnderMan enderman = spawn(EntityType.f_20566_, 1, 0);
        // Hits deal 0 damage and repeat, at most 100 times, until the player is held and at least
        // one f_20461_ entity exists, since one hit need not do both.
        for (int i = 0; i < 100 && (player.m_20202_() == null || count(EntityType.f_20461_) == 0); i++) {
            player.m_6469_(enderman.m_269291_().m_269333_(enderman), 0);
        }
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity));
        assertSame(enderman, player.m_20202_());
        assertNotNull(player.m_21124_(MobEffects.f_19620_));
        tick(20);
        // The hits dealt no damage, so the fall to 18 within these 20 ticks comes from being held.
        assertEquals(18, player.m_21223_());
        // Moving the holder 10 blocks away releases the player on the next tick and swaps the
        // f_19620_ effect for f_19597_.
        enderman.m_6034_(10, 64, 0);
        tick(1);
        assertNull(player.m_20202_());
        assertNull(player.m_21124_(MobEffects.f_19620_));
        assertNotNull(player.m_21124_(MobEffects.f_19597_));
        enderman.m_6034_(1, 64, 0);
        Mob wolf = spawn(EntityType.f_20499_, 2, 0);
        // The player is taken again first, so the capture of wolf below must free it.
        for (int i = 0; i < 100 && player.m_20202_() == null; i++) player.m_6469_(enderman.m_269291_().m_269333_(enderman), 0);
        for (int i = 0; i < 100 && wolf.m_20202_() == null; i++) wolf.m_6469_(enderman.m_269291_().m_269333_(enderman), 0);
        assertSame(enderman, wolf.m_20202_());
        assertNull(player.m_20202_()); // a new capture releases the previous captive
        assertNull(player.m_21124_(MobEffects.f_19620_));
    }

    @Test
    void impactsReshapeTheGround() {
        // Meteors start at height 80, 1000 blocks apart on x, so each assertion below reads one
        // impact; the block and the two booleans differ per meteor.
        level.m_7967_(MeteorEntity.create(level, 1000.5, 80, 0.5, Blocks.f_50069_.m_49966_(), false, false));
        level.m_7967_(MeteorEntity.create(level, 2000.5, 80, 0.5, Blocks.f_50134_.m_49966_(), true, false));
        level.m_7967_(MeteorEntity.create(level, 3000.5, 80, 0.5, Blocks.f_50080_.m_49966_(), true, true));
        level.m_7967_(MeteorEntity.create(level, 4000.5, 80, 0.5, Blocks.f_220857_.m_49966_(), false, true));
        level.m_7967_(MeteorEntity.create(level, 5000.5, 80, 0.5, Blocks.f_49992_.m_49966_(), true, false));
        level.m_7967_(MeteorEntity.create(level, 6000.5, 80, 0.5, Blocks.f_50126_.m_49966_(), true, false));
        tick(60);
        assertTrue(level.m_8055_(new BlockPos(1000, 62, 0)).m_60795_()); // explosion 6 and the cleared cube
        assertTrue(level.m_8055_(new BlockPos(1001, 63, 1)).m_60795_());
        assertTrue(level.m_8055_(new BlockPos(1005, 63, 0)).m_60713_(Blocks.f_50069_));
        assertTrue(level.m_8055_(new BlockPos(2000, 58, 0)).m_60713_(Blocks.f_50134_)); // netherrack below the blast 10
        assertTrue(level.m_8055_(new BlockPos(3000, 59, 0)).m_60795_()); // crater
        assertTrue(level.m_8055_(new BlockPos(3006, 63, 0)).m_60795_());
        assertTrue(level.m_8055_(new BlockPos(5004, 64, 4)).m_60713_(Blocks.f_49992_) || level.m_8055_(new BlockPos(5004, 64, 4)).m_60713_(Blocks.f_50062_));
        assertTrue(level.m_8055_(new BlockPos(6007, 65, 7)).m_60713_(Blocks.f_50127_));
    }

    @Test
    void worldDataComesBackAfterSave() throws Exception {
        data.activateEvent(5);
        data.markEventTriggered(5);
        data.markFirstMeteorShowerComplete();
        data.setGloballyDisabled(true);
        server.save();
        // A bare MinecraftServer rather than Launcher.start, so no start-up code can change the
        // values before they are read.
        MeteorWorldData loaded = MeteorWorldData.get(new MinecraftServer(save, 0L).m_129783_());
        assertEquals(data.getActiveEvents(), loaded.getActiveEvents());
        assertFalse(loaded.getAvailableEvents().contains(5));
        assertFalse(loaded.isFirstMeteorShower());
        assertTrue(loaded.isGloballyDisabled());
    }

    @Test
    void dragonDeathStopsAllAndRespawnRestartsShower() {
        ServerLevel end = server.level("minecraft:the_end");
        // Spawning the dragon starts the shower at once, without the 1200-tick wait.
        Mob dragon = EntityType.f_20565_.m_262496_(end, new BlockPos(0, 80, 0), MobSpawnType.EVENT);
        tick(5);
        assertEquals(1 + 0, spawned.size()); // the shower started at once
        data.activateEvent(3);
        // A join event for the living dragon must not reset anything: event 3 stays active.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(dragon, end, true)); // the living dragon loaded again
        assertTrue(data.isEventActive(3));
        dragon.m_6469_(dragon.m_269291_().m_269333_(dragon), 1000);
        assertTrue(data.isGloballyDisabled());
        assertTrue(data.getActiveEvents().isEmpty());
        // 2000 ticks pass the usual first warning at 1200, yet no line may arrive while disabled.
        tick(2000);
        assertTrue(player.chat.isEmpty());
        // A new dragon turns showers back on with id 8 as the only active one, and a meteor
        // follows within 5 ticks.
        EntityType.f_20565_.m_262496_(end, new BlockPos(0, 80, 0), MobSpawnType.EVENT);
        assertFalse(data.isGloballyDisabled());
        assertEquals(java.util.Set.of(8), data.getActiveEvents());
        spawned.clear();
        tick(5);
        assertEquals(1, spawned.size());
    }
}
