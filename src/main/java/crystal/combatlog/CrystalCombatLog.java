/*
 * Wires the combat tag into server events. Every server tick hands all online players to
 * CombatManager, and a player hitting another player tags both. Item use by a tagged player is
 * checked against the blocking flags in CombatConfig. The config is loaded once at start-up and
 * read again on every event, so changes made through /combatlog take effect on the next use.
 * Handlers return PASS to let vanilla behaviour continue, or FAIL with a red chat message to stop
 * the action.
 */
package crystal.combatlog;

import crystal.combatlog.manager.CombatManager;

import java.util.Objects;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Головна точка входу: позначає гравців у бою та обмежує використання
 * предметів, поки гравець позначений.
 */
public class CrystalCombatLog implements ModInitializer {

    /* ---------- Константи ---------- */
    public static final String MOD_ID = "crystalcombatlog";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /* ---------- Ініціалізація ---------- */
    @Override
    public void onInitialize() {
        LOGGER.info("Initializing CrystalCombatLog!");
        LOGGER.info("CrystalCombatLog by Ashwick88");

        // Loads settings before any handler is registered, since the handlers read flags on every
        // call.
        CombatConfig.load();

        // - щотіковий відлік таймерів бою
        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) ->
                CombatManager.tick(server.getPlayerList().getPlayers())
        );

        // - атака гравця на гравця позначає обох
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only player-against-player hits count. Both sides are tagged and PASS is returned,
            // so the attack itself goes ahead unchanged.
            if (!(player instanceof ServerPlayer attacker)) return InteractionResult.PASS;
            if (!(entity instanceof ServerPlayer victim)) return InteractionResult.PASS;
            CombatManager.tagPlayer(attacker);
            CombatManager.tagPlayer(victim);
            return InteractionResult.PASS;
        });

        // - використання предметів у бою: перли, ядра чорусу, феєрверки, тризуб
        UseItemCallback.EVENT.register((playerEntity, world, hand) -> {
            if (!(playerEntity instanceof ServerPlayer sp)) return InteractionResult.PASS;
            // Untagged players are never restricted, whatever the config says.
            if (!CombatManager.isTagged(sp)) return InteractionResult.PASS;

            ItemStack stack = sp.getItemInHand(hand);
            if (stack.isEmpty()) return InteractionResult.PASS;

            // Ядра чорусу / перли (кулдаун 5с)
            if (CombatConfig.getBoolean("blokuvanyPerlyn")
                    && (stack.getItem() == Items.ENDER_PEARL || stack.getItem() == Items.CHORUS_FRUIT)) {
                // A pearl or chorus fruit that is already on cooldown is refused. Otherwise a
                // 100-tick cooldown (5 seconds at 20 ticks per second) is added and the use
                // continues, so a tagged player can use that item once every 5 seconds.
                if (sp.getCooldowns().isOnCooldown(stack)) {
                    sp.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.cannotUseItem"))).withStyle(ChatFormatting.RED));
                    return InteractionResult.FAIL;
                }
                sp.getCooldowns().addCooldown(stack, 100);
            }

            // Феєрверки під час польоту на елітрах
            if (CombatConfig.getBoolean("blokuvanyPolit")
                    && stack.getItem() == Items.FIREWORK_ROCKET
                    && sp.isFallFlying()) {
                // Rockets are refused only while the player is gliding on elytra; otherwise they
                // pass.
                sp.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.cannotUseFirework"))).withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }

            // Тризуб з Riptide заборонений
            if (CombatConfig.getBoolean("blokuvannyTryzubci") && stack.getItem() == Items.TRIDENT) {
                // Any Riptide level above zero blocks the use; a trident without Riptide is
                // allowed.
                int level = getRiptideLevel(stack);
                if (level > 0) {
                    sp.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.cannotUseTrident"))).withStyle(ChatFormatting.RED));
                    return InteractionResult.FAIL;
                }
            }

            // This return is also reached right after a pearl cooldown was added, which lets that
            // use proceed.
            return InteractionResult.PASS;
        });

        // - те саме при використанні предмета на блоці
        UseBlockCallback.EVENT.register((playerEntity, world, hand, hitResult) -> {
            if (!(playerEntity instanceof ServerPlayer sp)) return InteractionResult.PASS;
            if (!CombatManager.isTagged(sp)) return InteractionResult.PASS;

            ItemStack stack = sp.getItemInHand(hand);
            if (stack.isEmpty()) return InteractionResult.PASS;

            // Same checks for using an item on a block, with two differences. A pearl or chorus
            // fruit is refused only while on cooldown, with no new cooldown added here, and
            // fireworks are not checked.
            if (CombatConfig.getBoolean("blokuvanyPerlyn")
                    && (stack.getItem() == Items.ENDER_PEARL || stack.getItem() == Items.CHORUS_FRUIT)) {
                if (sp.getCooldowns().isOnCooldown(stack)) {
                    sp.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.cannotUseItem"))).withStyle(ChatFormatting.RED));
                    return InteractionResult.FAIL;
                }
            }

            if (CombatConfig.getBoolean("blokuvannyTryzubci")
                    && stack.getItem() == Items.TRIDENT) {
                int level = getRiptideLevel(stack);
                if (level > 0) {
                    sp.sendSystemMessage(Component.literal(Objects.requireNonNull(Language.tr("chat.cannotUseTrident"))).withStyle(ChatFormatting.RED));
                    return InteractionResult.FAIL;
                }
            }
            return InteractionResult.PASS;
        });
    }

    /* ---------- Утиліти ---------- */
    private static int getRiptideLevel(ItemStack stack) {
        // Searches the stack's enchantments for Riptide and returns its level. It returns 0 when
        // the stack is empty or has no Riptide; holder.is compares each entry against the Riptide
        // registry key.
        if (stack.isEmpty()) return 0;
        ItemEnchantments comp = stack.getEnchantments();
        for (Holder<Enchantment> holder : comp.keySet()) {
            if (holder.is(Enchantments.RIPTIDE)) {
                return comp.getLevel(holder);
            }
        }
        return 0;
    }
}
