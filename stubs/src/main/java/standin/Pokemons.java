// Stand-in game (not Cobblemon's): the console's Pokémon lines, done plainly.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.spawning.influence.BucketNormalizingInfluence;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.activestate.SentOutState;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

final class Pokemons {
    private final Game game;
    private final Random random = new Random();

    Pokemons(Game game) {
        this.game = game;
    }

    /** A Pokémon of that species (a bare name is in the cobblemon namespace) with random IVs. */
    private Pokemon make(String species, String labels, String types) {
        String id = species.contains(":") ? species : "cobblemon:" + species;
        Set<String> labelSet = new LinkedHashSet<>();
        if (labels != null) for (String l : labels.split(",")) labelSet.add(l);
        List<ElementalType> typeList = new ArrayList<>();
        for (String t : (types == null ? "normal" : types).split(",")) {
            ElementalType type = ElementalTypes.get(t);
            if (type == null) throw new IllegalArgumentException("no type " + t);
            typeList.add(type);
        }
        // Any id makes a species, with the labels and types given here, where Cobblemon takes
        // species and their types from its loaded species data.
        Pokemon pokemon = new Pokemon(new Species(class_2960.method_60654(id), labelSet), typeList);
        for (Stats stat : Stats.values()) pokemon.getIvs().set(stat, random.nextInt(32));
        return pokemon;
    }

    private PokemonEntity entity(Pokemon pokemon, double x, double y, double z) {
        PokemonEntity entity = new PokemonEntity(game.world(), pokemon);
        entity.setPos(x, y, z);
        return entity;
    }

    void sendOut(class_3222 player, String species, String types) {
        Pokemon pokemon = make(species, null, types);
        pokemon.setOwnerPlayer(player);
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        PokemonEntity entity = entity(pokemon, player.method_23317() + 1, player.method_23318(), player.method_23321());
        pokemon.setState(new SentOutState(entity));
        game.world().spawnEntity(entity);
    }

    void pokemonKill(class_1297 killer, class_1297 target) {
        if (!(killer instanceof PokemonEntity)) throw new IllegalArgumentException("#" + killer.number + " is not a Pokémon");
        game.worlds.kill(killer, target);
    }

    /** "<player> capture <species> [label,label] [ball]". */
    void capture(class_3222 player, String[] w) {
        String labels = null, ball = "poke_ball";
        for (int i = 3; i < w.length; i++) {
            if (i == w.length - 1 && (w[i].endsWith("_ball") || w.length == 5)) ball = w[i];
            else labels = w[i];
        }
        Pokemon pokemon = make(w[2], labels, null);
        pokemon.setOwnerPlayer(player);
        pokemon.setCaughtBall(new PokeBall(ball));
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        // The capture event is posted straight away, with no thrown ball, catch roll or battle
        // before it as in Cobblemon.
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
    }

    void hatch(class_3222 player, String species, String labels) {
        Pokemon pokemon = make(species, labels, null);
        pokemon.setOwnerPlayer(player);
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(player, pokemon));
        Out.line(pokemon.line());
    }

    /** A ball at wild Pokémon #n, base rate 10, in a battle at that turn when one is given. */
    void throwBall(class_3222 player, class_1297 target, int turn) {
        if (!(target instanceof PokemonEntity)) throw new IllegalArgumentException("#" + target.number + " is not a Pokémon");
        if (turn >= 0) BattleRegistry.startBattle(new PokemonBattle(player.method_5667(), turn));
        try {
            // The base rate is fixed at 10 for every target instead of coming from the Pokémon's
            // species.
            PokemonCatchRateEvent event = new PokemonCatchRateEvent(player, 10f);
            CobblemonEvents.POKEMON_CATCH_RATE.post(event);
            Out.line(String.format(Locale.ROOT, "[catchrate] #%d %.2f", target.number, event.getCatchRate()));
        } finally {
            BattleRegistry.closeBattle(player.method_5667());
        }
    }

    void spawnWild(String species, class_2338 pos) {
        Pokemon pokemon = make(species, null, null);
        PokemonEntity entity = entity(pokemon, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(new SpawnEvent<>(entity));
        game.world().spawnEntity(entity);
        Out.line(pokemon.line().replace("[pokemon] ", "[pokemon] #" + entity.number + " "));
    }

    void cast(class_3222 player) {
        PokeRodFishingBobberEntity bobber = new PokeRodFishingBobberEntity(game.world(), player);
        bobber.setPos(player.method_23317() + 3 * player.method_5735().dx, player.method_23318(), player.method_23321() + 3 * player.method_5735().dz);
        player.field_7513 = bobber;
        game.world().spawnEntity(bobber);
    }

    private PokeRodFishingBobberEntity bobber(class_3222 player) {
        if (!(player.field_7513 instanceof PokeRodFishingBobberEntity bobber)) throw new IllegalArgumentException(player.method_7334().getName() + " has not cast");
        return bobber;
    }

    /** "<player> reel item <item>" or "<player> reel pokemon <species> [label,...]". */
    void reel(class_3222 player, String[] w) {
        PokeRodFishingBobberEntity bobber = bobber(player);
        BucketNormalizingInfluence influence = bobber.planSpawn();
        Out.line("[fishing] tier " + influence.getTier());
        // What is caught comes from the console line, not from the planned tier, which is only
        // printed; in Cobblemon the bobber's roll picks the catch.
        if (w[2].equals("item")) {
            game.world().spawnItem(bobber.method_24515(), new class_1799(class_1802.byId(w[3])));
        } else {
            Pokemon pokemon = make(w[3], w.length > 4 ? w[4] : null, null);
            PokemonEntity entity = entity(pokemon, bobber.method_23317(), bobber.method_23318(), bobber.method_23321());
            game.world().spawnEntity(entity);
            Out.line(pokemon.line().replace("[pokemon] ", "[pokemon] #" + entity.number + " "));
        }
        bobber.discard();
        player.field_7513 = null;
    }

    void hook(class_3222 player) {
        PokeRodFishingBobberEntity bobber = bobber(player);
        Out.line("[hook] wait=" + bobber.getWaitCountdown() + " travel=" + bobber.getFishTravelCountdown());
    }
}
