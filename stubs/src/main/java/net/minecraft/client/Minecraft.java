package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * Stand-in for the game's Minecraft (the client): an integrated server plus a ClientLevel holding twins of the server
 * entities (same id and UUID, the LocalPlayer for the server player), kept in step every tick; frames first handle
 * what the server sent since the last tick, then post the viewport events and draw entities, the first-person hand
 * and particles into recording sinks; plain input drivers
 * turn a player's attack, use, release and key presses into what the game does with them.
 */
public class Minecraft extends BlockableEventLoop {
    private static final int FULL_BRIGHT = 15728880;
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    /** Open screen; null while playing (the mod only checks it against null). */
    public Object f_91080_;
    /** Singleplayer pause: the integrated server and the level stop, tick events still run. */
    public boolean paused;
    /** Third-person view draws the local player with its renderer; first person draws the hand instead. */
    public boolean thirdPerson;

    public final KeyMapping keyAttack = new KeyMapping("key.attack", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 1, "key.categories.gameplay");

    public final MinecraftServer server;
    public final ServerPlayer serverPlayer;
    public final ParticleEngine particleEngine;
    public final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    public final ItemRenderer itemRenderer = EntityRenderers.context().getItemRenderer();
    public final Camera camera = new Camera();
    /** Particle quads of the last frame. */
    public final RecordingVertexConsumer particleVertices = new RecordingVertexConsumer();
    /** Entities drawn in the last frame. */
    public final List<Entity> renderedEntities = new ArrayList<>();
    /** Blocks each entity's renderer drew in the last frame. */
    public final Map<Entity, List<BlockRenderDispatcher.DrawnBlock>> blocksByEntity = new HashMap<>();
    /** Field of view of the last frame, in degrees. */
    public double fov;

    private final MultiBufferSource buffers = new MultiBufferSource() {
    };
    private final Map<Integer, Entity> twins = new HashMap<>();
    private final Random particleSpread = new Random();
    private int sentParticlesSeen;

    public Minecraft(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.serverPlayer = player;
        ServerLevel overworld = server.m_129783_();
        this.f_91073_ = new ClientLevel(this, overworld);
        this.particleEngine = new ParticleEngine(f_91073_);
        instance = this;
        this.f_91074_ = new LocalPlayer(f_91073_, player.getPlayerName());
        f_91074_.setId(player.m_19879_());
        f_91074_.setUUID(player.m_20148_());
        copyState(player, f_91074_);
        f_91073_.addEntity(f_91074_);
        twins.put(player.m_19879_(), f_91074_);
        this.sentParticlesSeen = overworld.sentParticles.size();
        syncFromServer();
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public boolean m_91104_() {
        return paused;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    // ---- tick ----

    /** Integrated server tick, then the client tick, which first runs the work queued for the client. */
    public void tick() {
        if (!paused) {
            server.tickServer();
            syncFromServer();
        }
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!paused) {
            f_91073_.tickEntities();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (!paused) {
            particleEngine.tick();
        }
    }

    /** Brings the client level in step with the server: twins made, updated and dropped; server particles received. */
    private void syncFromServer() {
        ServerLevel source = server.m_129783_();
        f_91073_.setGameTime(source.m_46467_());
        for (Entity entity : source.getAllEntities()) {
            Entity twin = twins.get(entity.m_19879_());
            if (twin == null) {
                if (entity instanceof Player) {
                    continue;
                }
                twin = entity.getType().m_20615_(f_91073_);
                if (twin == null) {
                    continue;
                }
                twin.setId(entity.m_19879_());
                twin.setUUID(entity.m_20148_());
                copyState(entity, twin);
                twins.put(entity.m_19879_(), twin);
                if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(twin, f_91073_))) {
                    continue;
                }
                f_91073_.addEntity(twin);
            } else if (!twin.m_213877_()) {
                copyState(entity, twin);
            }
        }
        for (Map.Entry<Integer, Entity> entry : new ArrayList<>(twins.entrySet())) {
            Entity twin = entry.getValue();
            if (twin != f_91074_ && source.m_6815_(entry.getKey()) == null) {
                twins.remove(entry.getKey());
                if (!twin.m_213877_()) {
                    twin.m_146870_();
                }
                f_91073_.removeEntity(twin);
            }
        }
        receiveServerParticles(source);
    }

    /** What the game's entity packets carry: position, rotation, motion, synched data and living state. */
    private static void copyState(Entity from, Entity to) {
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.setXRot(from.getXRot());
        to.m_20256_(from.m_20184_());
        to.m_6842_(from.isInvisible());
        to.setShiftKeyDown(from.m_6144_());
        to.getEntityData().copyFrom(from.getEntityData());
        if (from instanceof LivingEntity living && to instanceof LivingEntity copy) {
            copy.m_21153_(living.m_21223_());
            copy.copyLivingStateFrom(living);
        }
    }

    /** Particles the server sent since the last sync, spread as the game's particle packet does. */
    private void receiveServerParticles(ServerLevel source) {
        List<ServerLevel.SentParticle> sent = source.sentParticles;
        if (sent.size() < sentParticlesSeen) {
            sentParticlesSeen = 0;
        }
        for (int i = sentParticlesSeen; i < sent.size(); i++) {
            ServerLevel.SentParticle p = sent.get(i);
            if (p.count() == 0) {
                f_91073_.m_7106_(p.particle(), p.x(), p.y(), p.z(), p.xDist() * p.speed(), p.yDist() * p.speed(), p.zDist() * p.speed());
                continue;
            }
            for (int n = 0; n < p.count(); n++) {
                f_91073_.m_7106_(p.particle(),
                    p.x() + particleSpread.nextGaussian() * p.xDist(),
                    p.y() + particleSpread.nextGaussian() * p.yDist(),
                    p.z() + particleSpread.nextGaussian() * p.zDist(),
                    particleSpread.nextGaussian() * p.speed(),
                    particleSpread.nextGaussian() * p.speed(),
                    particleSpread.nextGaussian() * p.speed());
            }
        }
        sentParticlesSeen = sent.size();
    }

    // ---- frame ----

    /** One frame: camera angles and FOV events, entities through their renderers, the hand, particles. */
    public void renderFrame(float partialTick) {
        if (!paused) {
            // Packets that arrived since the last tick are handled first (an entity added between ticks shows up).
            syncFromServer();
        }
        blockRenderer.drawn.clear();
        itemRenderer.drawn.clear();
        particleVertices.clear();
        renderedEntities.clear();
        blocksByEntity.clear();

        camera.setup(f_91074_, partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partialTick,
            camera.getYaw(), camera.getPitch(), camera.getRoll());
        MinecraftForge.EVENT_BUS.post(angles);
        camera.setAngles(angles.getYaw(), angles.getPitch(), angles.getRoll());
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(partialTick, 70.0);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();

        Vec3 cam = camera.m_90583_();
        for (Entity entity : f_91073_.getAllEntities()) {
            if (entity.m_213877_() || (entity == f_91074_ && !thirdPerson)) {
                continue;
            }
            EntityRenderer<Entity> renderer = EntityRenderers.rendererFor(entity);
            if (renderer == null) {
                continue;
            }
            PoseStack pose = new PoseStack();
            pose.m_85837_(entity.m_20185_() - cam.m_7096_(), entity.m_20186_() - cam.m_7098_(), entity.m_20189_() - cam.m_7094_());
            int before = blockRenderer.drawn.size();
            renderer.m_7392_(entity, entity.m_146908_(), partialTick, pose, buffers, FULL_BRIGHT);
            renderedEntities.add(entity);
            blocksByEntity.put(entity, new ArrayList<>(blockRenderer.drawn.subList(before, blockRenderer.drawn.size())));
        }
        if (!thirdPerson) {
            renderHand(partialTick);
        }
        particleEngine.render(particleVertices, camera, partialTick);
    }

    /** First-person hands: each held item is placed by its IClientItemExtensions or the game's default offset, then drawn. */
    public void renderHand(float partialTick) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = f_91074_.m_21120_(hand);
            if (stack.m_41619_()) {
                continue;
            }
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? f_91074_.m_5737_()
                : f_91074_.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
            PoseStack pose = new PoseStack();
            pose.m_85836_();
            if (!IClientItemExtensions.of(stack).applyForgeHandTransform(pose, f_91074_, arm, stack, partialTick, 0.0F, 0.0F)) {
                float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
                pose.m_85837_(side * 0.56F, -0.52F, -0.72F);
            }
            itemRenderer.renderStatic(stack, pose, FULL_BRIGHT);
            pose.m_85849_();
        }
    }

    // ---- input ----

    /** Attack key on an entity (null: a swing at the air): InteractionKeyMappingTriggered, then (unless cancelled) the server player attacks. */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(keyAttack)) || target == null) {
            return;
        }
        Entity serverTarget = server.m_129783_().m_6815_(target.m_19879_());
        if (serverTarget != null) {
            serverPlayer.attack(serverTarget);
        }
    }

    /** Use key: InteractionKeyMappingTriggered, then the item is used on the client (RightClickItem first) and on the server. */
    public void startUseItem(InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(keyUse))) {
            return;
        }
        ItemStack stack = f_91074_.m_21120_(hand);
        if (!stack.m_41619_() && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(f_91074_, hand))) {
            stack.use(f_91073_, f_91074_, hand);
        }
        serverPlayer.useItem(hand);
    }

    /** Use key let go: the held use is released on both sides. */
    public void releaseUseItem() {
        f_91074_.releaseUsingItem();
        serverPlayer.releaseUsingItem();
    }

    /** A key press: the mapping gets a click (none while a screen is open: the screen takes the key), then InputEvent.Key is posted. */
    public void pressKey(KeyMapping mapping) {
        if (f_91080_ == null) {
            mapping.click();
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }
}
