// Stand-in for Minecraft 1.21.1 (not served here): CommandOutput, what can be sent a message.
package net.minecraft;

public interface class_2165 {
    void method_43496(class_2561 message);
}
