// Stand-in for Minecraft 1.21.1 (not served here): Text, a chat or screen message.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    class_2583 method_10866();

    default class_5481 method_30937() {
        String s = getString();
        return () -> s;
    }
}
