// Stand-in for Minecraft 1.20.1's DefaultVertexFormat (SRG names): the vertex layouts the mod uses.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");

    private DefaultVertexFormat() {
    }
}
