// Stand-in game (not Minecraft's): where the stand-ins print what happens, one line each.
package standin;

public final class Out {
    private Out() {}

    public static void line(String text) {
        System.out.println(text);
        System.out.flush();
    }
}
