package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_2561 (a text component); literal text only. */
public record class_2561(String literal) {
    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    @Override
    public String toString() {
        return literal;
    }
}
