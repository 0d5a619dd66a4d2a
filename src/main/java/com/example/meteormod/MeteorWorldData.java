/*
 * Keeps per-world meteor event progress as saved data: which event IDs have been triggered, which
 * are active, and flags for completion, the first shower and a global disable. Every mutator
 * changes a field and then calls m_77762_. load builds an instance from a CompoundTag, and m_7176_
 * writes the same keys back, so the two must stay in step. Completion is derived from
 * getAvailableEvents in checkCompletion and reported once by shouldShowCompletion. resetForDragon
 * returns to a start state with only the meteor shower active.
 */
package com.example.meteormod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MeteorWorldData extends SavedData {
    // 事件ID定义
    public static final int NO_EVENT_FLAG = -1;
    /**
     * IDs 8 and 9 are members of allEvents but getAvailableEvents filters them out, so they never
     * count toward completion.
     */
    public static final int METEOR_SHOWER_EVENT = 8;
    public static final int DISABLED_FLAG = 9;
    /**
     * IDs 10 to 13 lie inside allEvents, so each stays offered by getAvailableEvents until it is
     * triggered.
     */
    public static final int PLAYER_HEALTH_BOOST = 10;
    public static final int MOB_GEAR_EVENT = 11;
    public static final int ANGRY_ENDERMAN_EVENT = 12;
    public static final int SCULK_METEOR_EVENT = 13;

    // 事件持续时间常量
    public static final int ANGRY_ENDERMAN_DURATION = 6000; // 5分钟(20ticks/sec * 60sec/min * 5min)

    /**
     * get looks this single key up through serverLevel.m_7654_().m_129783_(), not through the
     * level it was passed.
     */
    private static final String DATA_NAME = "meteor_global_data";
    /**
     * Independent of DISABLED_FLAG in activeEvents: resetForDragon and clearActiveEvents leave it
     * untouched.
     */
    private boolean globallyDisabled = false;

    public void setGloballyDisabled(boolean disabled) {
        this.globallyDisabled = disabled;
        this.m_77762_();
    }

    public boolean isGloballyDisabled() {
        return this.globallyDisabled;
    }

    private boolean hasCompletedAllEvents = false;
    private boolean hasShownCompletion = false;
    private boolean firstMeteorShower = true;
    /**
     * Fixed, immutable range 0..13; activateEvent rejects any ID outside it.
     */
    private final Set<Integer> allEvents = Set.of(0,1,2,3,4,5,6,7,8,9,10,11,12,13);
    /**
     * markEventTriggered does not check allEvents, so any ID except -1 can land here; repeats
     * collapse because it is a set.
     */
    private final Set<Integer> triggeredEvents = new HashSet<>();
    private final Set<Integer> activeEvents = new HashSet<>();

    public boolean isFirstMeteorShower() {
        return firstMeteorShower;
    }

    public void markFirstMeteorShowerComplete() {
        this.firstMeteorShower = false;
        this.m_77762_();
    }

    public boolean hasCompletedAllEvents() {
        return hasCompletedAllEvents;
    }

    public void checkCompletion() {
        // Example: once the 12 IDs 0-7 and 10-13 are triggered, the list is empty and the flag
        // becomes true. A later clearTriggeredEvents followed by this call sets it back to false.
        this.hasCompletedAllEvents = getAvailableEvents().isEmpty();
        this.m_77762_();
    }

    public boolean shouldShowCompletion() {
        // One-shot latch: the first call after completion returns true, and later calls return
        // false until resetForDragon or markAllEventsCompleted clears hasShownCompletion.
        if (hasCompletedAllEvents && !hasShownCompletion) {
            this.hasShownCompletion = true;
            this.m_77762_();
            return true;
        }
        return false;
    }

    public void resetForDragon() {
        this.triggeredEvents.clear();
        this.activeEvents.clear();
        this.hasCompletedAllEvents = false;
        this.hasShownCompletion = false;
        this.firstMeteorShower = true; // 重置第一次陨石雨标记
        // After the clears, 8 is the only active ID, so isMeteorShowerAllowed depends only on
        // globallyDisabled.
        this.activeEvents.add(METEOR_SHOWER_EVENT); // 启用陨石雨事件
        this.m_77762_();
    }

    public List<Integer> getAvailableEvents() {
        // The result order follows Set.of iteration, which is unspecified, so callers must not
        // rely on index positions.
        return allEvents.stream()
                .filter(e -> !triggeredEvents.contains(e) && e != METEOR_SHOWER_EVENT && e != DISABLED_FLAG)
                .collect(Collectors.toList());
    }

    public void markEventTriggered(int eventId) {
        if (eventId != NO_EVENT_FLAG) {
            this.triggeredEvents.add(eventId);
            this.m_77762_();
        }
    }

    public void markAllEventsCompleted() {
        this.hasCompletedAllEvents = true;
        this.hasShownCompletion = false;
        // Adding all 14 IDs keeps getAvailableEvents empty, matching the flag. Resetting
        // hasShownCompletion lets shouldShowCompletion fire again.
        this.triggeredEvents.addAll(allEvents);
        this.m_77762_();
    }

    public void activateEvent(int eventId) {
        if (eventId != NO_EVENT_FLAG && allEvents.contains(eventId)) {
            this.activeEvents.add(eventId);
            this.m_77762_();
        }
    }

    public void clearTriggeredEvents() {
        this.triggeredEvents.clear();
        this.m_77762_();
    }

    // 直接添加DISABLED_FLAG到activeEvents
    public void addDisabledFlag() {
        // Skips the membership check in activateEvent; 9 is in allEvents anyway.
        this.activeEvents.add(DISABLED_FLAG);
        this.m_77762_();
    }

    public boolean isDisabled() {
        return activeEvents.contains(DISABLED_FLAG);
    }

    private static String getDataName(ServerLevel level) {
        return "meteor_data_" + level.m_46472_().m_135782_().toString().replace(':', '_');
    }

    public static MeteorWorldData get(Level level) {
        // Returns null on a non-server level, so callers must handle null.
        if (!(level instanceof ServerLevel serverLevel)) return null;

        return serverLevel.m_7654_().m_129783_().m_8895_()
                .m_164861_(
                        MeteorWorldData::load,
                        MeteorWorldData::new,
                        DATA_NAME
                );
    }

    public static MeteorWorldData load(CompoundTag nbt) {
        // Starts from field defaults, and every stored field is then overwritten from the tag.
        MeteorWorldData data = new MeteorWorldData();

        // 加载事件数据
        int[] triggered = nbt.m_128465_("TriggeredEvents");
        for (int event : triggered) {
            data.triggeredEvents.add(event);
        }

        int[] events = nbt.m_128465_("ActiveEvents");
        for (int event : events) {
            data.activeEvents.add(event);
        }

        // 加载状态
        data.hasCompletedAllEvents = nbt.m_128471_("Completed");
        data.hasShownCompletion = nbt.m_128471_("Shown");
        data.firstMeteorShower = nbt.m_128471_("FirstMeteor");
        data.globallyDisabled = nbt.m_128471_("GloballyDisabled");

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        // 保存事件数据
        compound.m_128385_("ActiveEvents", activeEvents.stream().mapToInt(i -> i).toArray());
        compound.m_128385_("TriggeredEvents", triggeredEvents.stream().mapToInt(i -> i).toArray());

        // 保存状态
        compound.m_128379_("Completed", hasCompletedAllEvents);
        compound.m_128379_("Shown", hasShownCompletion);
        compound.m_128379_("FirstMeteor", firstMeteorShower);
        compound.m_128379_("GloballyDisabled", globallyDisabled);

        return compound;
    }

    public boolean isEventActive(int event) {
        return activeEvents.contains(event);
    }

    public void clearActiveEvents() {
        this.activeEvents.clear();
        this.m_77762_();
    }

    public Set<Integer> getActiveEvents() {
        // Returns a copy, so callers cannot change activeEvents without going through the mutators
        // and m_77762_.
        return new HashSet<>(this.activeEvents);
    }

    // 检查陨石雨是否被允许
    public boolean isMeteorShowerAllowed() {
        // All three must hold: the global switch off, no DISABLED_FLAG, and METEOR_SHOWER_EVENT
        // active.
        return !globallyDisabled &&
                !activeEvents.contains(DISABLED_FLAG) &&
                activeEvents.contains(METEOR_SHOWER_EVENT);
    }
}
