package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft 1.21.1's class_9801 (a built vertex buffer, ready to draw). */
public record class_9801(class_293.class_5596 mode, class_293 format, List<float[]> vertices) {
}
