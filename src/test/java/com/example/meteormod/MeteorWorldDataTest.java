/*
 * Checks MeteorWorldData alone, with no server: which ids are offered, when completion is
 * announced, which ids can become active, and when a shower is allowed.
 */
package com.example.meteormod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class MeteorWorldDataTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from fresh data.
     */
    final MeteorWorldData data = new MeteorWorldData();

    @Test
    void completionNeedsTheTwelveOfferedIdsAndShowsOncePerCompletion() {
        // Twelve ids are offered; 8 and 9 are not among them.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13), data.getAvailableEvents().stream().sorted().toList());
        for (int id : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12}) data.markEventTriggered(id);
        // Eleven of the twelve marked is not enough for completion.
        data.checkCompletion();
        assertFalse(data.shouldShowCompletion());
        data.markEventTriggered(13);
        data.checkCompletion();
        assertTrue(data.shouldShowCompletion());
        // The flag is spent by being read: a second call gives false.
        assertFalse(data.shouldShowCompletion());
        data.resetForDragon();
        assertEquals(12, data.getAvailableEvents().size());
        // Resetting for the dragon offers all twelve again and drops the pending announcement.
        assertFalse(data.shouldShowCompletion());
        data.markAllEventsCompleted();
        assertTrue(data.shouldShowCompletion());
    }

    @Test
    void onlyKnownIdsBecomeActiveAndNoEventFlagIsNeverTriggered() {
        data.activateEvent(14);
        data.activateEvent(MeteorWorldData.NO_EVENT_FLAG);
        assertTrue(data.getActiveEvents().isEmpty());
        data.markEventTriggered(MeteorWorldData.NO_EVENT_FLAG);
        data.markEventTriggered(14);
        assertEquals(12, data.getAvailableEvents().size());
    }

    @Test
    void showerIsAllowedOnlyWhenOnAndNotDisabled() {
        assertFalse(data.isMeteorShowerAllowed());
        data.activateEvent(MeteorWorldData.METEOR_SHOWER_EVENT);
        assertTrue(data.isMeteorShowerAllowed());
        data.addDisabledFlag();
        assertFalse(data.isMeteorShowerAllowed());
        data.resetForDragon();
        // The reset leaves 8 as the only active id.
        assertEquals(Set.of(8), data.getActiveEvents());
        data.setGloballyDisabled(true);
        assertFalse(data.isMeteorShowerAllowed());
    }
}
