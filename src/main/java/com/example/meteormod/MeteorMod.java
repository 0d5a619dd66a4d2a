/*
 * Sets up the mod. The constructor attaches a deferred register holding the meteor entity type,
 * plus attribute listeners, to the mod event bus. It also adds a Forge-bus server-start listener
 * that stores the server in a static field and makes sure the overworld's MeteorWorldData has the
 * meteor shower event active.
 */
package com.example.meteormod;

import com.example.meteormod.entity.MeteorEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(MeteorMod.MODID)
public class MeteorMod {
    public static final String MODID = "meteormod";
    /**
     * Null until the first ServerStartingEvent, and replaced on each later server start.
     */
    private static MinecraftServer server;


    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);


    /**
     * The builder lambda runs only when the registry fires, so METEOR.get() works only after
     * registration.
     */
    public static final RegistryObject<EntityType<MeteorEntity>> METEOR =
            ENTITY_TYPES.register("meteor",
                    () -> EntityType.Builder.<MeteorEntity>m_20704_(MeteorEntity::new, MobCategory.MISC)
                            .m_20699_(0.98F, 0.98F)
                            .m_20702_(10)
                            .m_20717_(20)
                            .m_20712_("meteor"));

    public MeteorMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Must happen in the constructor so the deferred entries exist when the mod bus fires its
        // registry events.
        ENTITY_TYPES.register(modEventBus);


        modEventBus.addListener(this::registerEntityAttributes);
        modEventBus.addListener(GlobalEventHandlers::onEntityAttributes);
        // 在构造函数中注册服务器生命周期监听器
        MinecraftForge.EVENT_BUS.addListener(this::onServerStarting);
    }


    // 在服务器启动时：
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        server = event.getServer();
        ServerLevel overworld = server.m_129783_();
        MeteorWorldData data = MeteorWorldData.get(overworld);

        // Only activates the event when it is not already active, so the data is marked changed
        // just once rather than on every start.
        if (data != null && !data.isEventActive(MeteorWorldData.METEOR_SHOWER_EVENT)) {
            data.activateEvent(MeteorWorldData.METEOR_SHOWER_EVENT);
            data.m_77762_();
        }
    }

    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
    }

    /**
     * Returns null if no server has started yet.
     */
    public static MinecraftServer getServer() {
        return server;
    }

}
