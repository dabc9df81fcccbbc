package com.ralreren.cobblejobs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The stand-in game started as the README starts it (standin.loader.Launcher in a game directory),
 * fed console lines; each call returns what the lines printed.
 */
final class GameConsole implements AutoCloseable {
    private static final String END = "tick 0";
    private final Process process;
    private final BufferedWriter in;
    private final BufferedReader out;

    GameConsole(Path gameDir, String... options) throws IOException {
        // Options of the form -Dkey=value go to the game's JVM, the others to the game.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        for (String option : options) if (option.startsWith("-D")) command.add(option);
        command.add("standin.loader.Launcher");
        for (String option : options) if (!option.startsWith("-D")) command.add(option);
        process = new ProcessBuilder(command).directory(gameDir.toFile())
                .redirectError(gameDir.resolve("log.txt").toFile()).start();
        in = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8));
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    // The board lists the jobs sorted by id: its n-th "Select" button picks the n-th of these.
    static final String ANGLER = "click Select 1", BREEDER = "click Select 2", CATCHER = "click Select 3", FARMER = "click Select 4",
            HUNTER = "click Select 5", LUMBERJACK = "click Select 6", MINER = "click Select 7";

    /** Starts the game, joins the player as op and picks the job on the board. */
    static GameConsole joined(Path gameDir, String player, String pickJob, String... options) throws IOException {
        GameConsole game = new GameConsole(gameDir, options);
        game.run("join " + player + " op", "key", pickJob);
        return game;
    }

    /** A new game directory holding the shipped job files. */
    static Path newGameDir() throws IOException {
        Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("games")), "game");
        Path jobs = Files.createDirectories(dir.resolve("config/cobblejobs/jobs"));
        try (Stream<Path> files = Files.list(Path.of(System.getProperty("basedir"), "..", "run", "config", "cobblejobs", "jobs"))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, jobs.resolve(f.getFileName()));
        }
        return dir;
    }

    /** Runs the lines and returns all they printed, echoes included. */
    List<String> run(String... lines) throws IOException {
        // Written from another thread, so that a long run cannot fill both pipes and stall.
        Thread writer = new Thread(() -> {
            try {
                for (String line : lines) in.write(line + "\n");
                in.write(END + "\n");
                in.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        writer.start();
        List<String> printed = new ArrayList<>();
        for (String line; (line = out.readLine()) != null; ) {
            if (line.equals("> " + END)) return printed;
            printed.add(line);
        }
        throw new IOException("the game ended; it printed " + printed);
    }

    /** Runs the lines and returns what they printed as one text. */
    String text(String... lines) throws IOException {
        return String.join("\n", run(lines));
    }

    /** The centre of a skill node on the open skill tree, found by its name under it. */
    int[] node(String name) throws IOException {
        for (String line : run("screen")) {
            if (line.startsWith("text ") && line.endsWith(" " + name)) {
                String[] xy = line.split(" ")[1].split(",");
                return new int[]{Integer.parseInt(xy[0]) + name.length() * 3, Integer.parseInt(xy[1]) - 17};
            }
        }
        throw new IllegalStateException("no node " + name);
    }

    /** Clicks the skill node of that name on the open skill tree. */
    String unlock(String name) throws IOException {
        int[] at = node(name);
        return text("mouse " + at[0] + " " + at[1]);
    }

    /**
     * Gives the player level 50 in the job it holds and unlocks its whole skill tree through the
     * skill tree screen, in the job file's order.
     */
    void unlockAll(Path gameDir, String player, String job) throws IOException {
        run("/cobblejobs addxp " + player + " " + job + " 100000000", "key", "click Skill Tree");
        JsonObject tree = jobFile(gameDir, job).getAsJsonObject("skill_tree");
        for (String skill : tree.keySet()) {
            String unlocked = unlock(tree.getAsJsonObject(skill).get("display_name").getAsString());
            if (!unlocked.contains("Skill unlocked")) throw new IllegalStateException(skill + ": " + unlocked);
        }
        run("click Back");
    }

    static JsonObject jobFile(Path gameDir, String job) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/cobblejobs/jobs/" + job + ".json"))).getAsJsonObject();
    }

    /** Sets the effect value of every skill of that effect type in the game directory's job file. */
    static void setEffect(Path gameDir, String job, String type, double value) throws IOException {
        JsonObject file = jobFile(gameDir, job);
        for (var skill : file.getAsJsonObject("skill_tree").entrySet()) {
            JsonObject effect = skill.getValue().getAsJsonObject().getAsJsonObject("effect");
            if (effect.get("type").getAsString().equals(type)) effect.addProperty("value", value);
        }
        Files.writeString(gameDir.resolve("config/cobblejobs/jobs/" + job + ".json"), file.toString());
    }

    @Override public void close() throws IOException, InterruptedException {
        in.close();
        process.waitFor();
    }
}
