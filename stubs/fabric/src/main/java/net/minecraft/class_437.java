package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_437 (a screen). */
public class class_437 {
    protected final class_2561 title;

    public class_437(class_2561 title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "screen '" + title + "'";
    }
}
