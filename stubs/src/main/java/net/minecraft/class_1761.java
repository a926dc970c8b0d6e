// Stand-in for Minecraft 1.20.1 ItemGroup (intermediary class_1761), a creative tab; only its Entries type is used.
package net.minecraft;

public class class_1761 {
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
