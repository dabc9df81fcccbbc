// Stand-in for UltraEconomy (not served here): its console command
// `ultraeconomy deposit <amount> <currency> <player>`, which keeps each player's balances.
package standin;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;

public final class UltraEconomy {
    /**
     * Balances exist only in this static map, which is keyed by the player word exactly as typed,
     * so they last only as long as the JVM and nothing is saved, unlike the real plugin, which
     * stores accounts persistently.
     */
    private static final Map<String, Map<String, Double>> BALANCES = new TreeMap<>();

    private UltraEconomy() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> dispatcher.register(
            class_2170.method_9247("ultraeconomy")
                .requires(src -> src.method_9259(4))
                .then(class_2170.method_9247("deposit")
                    .then(class_2170.method_9244("amount", StringArgumentType.word())
                        .then(class_2170.method_9244("currency", StringArgumentType.word())
                            .then(class_2170.method_9244("player", StringArgumentType.word())
                                .executes(ctx -> {
                                    double amount;
                                    try {
                                        amount = Double.parseDouble(StringArgumentType.getString(ctx, "amount"));
                                    } catch (NumberFormatException e) {
                                        throw new CommandSyntaxException("Invalid amount");
                                    }
                                    if (!(amount > 0)) throw new CommandSyntaxException("The amount must be above 0");
                                    String currency = StringArgumentType.getString(ctx, "currency");
                                    String player = StringArgumentType.getString(ctx, "player");
                                    double balance = BALANCES.computeIfAbsent(player, p -> new LinkedHashMap<>())
                                            .merge(currency, amount, Double::sum);
                                    Out.line(String.format(Locale.ROOT, "[economy] %s +%.2f %s = %.2f", player, amount, currency, balance));
                                    return 1;
                                })))))));
    }

    public static Map<String, Double> balances(String player) {
        return BALANCES.getOrDefault(player, Map.of());
    }
}
