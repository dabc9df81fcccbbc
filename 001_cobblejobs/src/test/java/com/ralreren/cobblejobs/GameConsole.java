package com.ralreren.cobblejobs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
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
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.loader.Launcher"));
        command.addAll(List.of(options));
        process = new ProcessBuilder(command).directory(gameDir.toFile())
                .redirectError(gameDir.resolve("log.txt").toFile()).start();
        in = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8));
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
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
        for (String line : lines) in.write(line + "\n");
        in.write(END + "\n");
        in.flush();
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

    @Override public void close() throws IOException, InterruptedException {
        in.close();
        process.waitFor();
    }
}
