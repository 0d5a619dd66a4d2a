/* Stand-in for the host (Minecraft 1.20.1 with Forge), written only so the mod can run here. */
package net.minecraftforge.event.entity;

import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus at load, for mods to give attributes to their own living types. */
public class EntityAttributeCreationEvent extends Event {}
