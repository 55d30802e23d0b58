// Stand-in for Minecraft's widgets: message, bounds, tooltip and a press.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final Component message;
    /**
     * These are fixed at construction, whereas Minecraft's widgets can be moved and resized.
     */
    protected final int x, y, width, height;
    protected final Tooltip tooltip;

    protected AbstractWidget(Component message, int x, int y, int width, int height, Tooltip tooltip) {
        this.message = message;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tooltip = tooltip;
    }

    public Component getMessage() {
        return message;
    }

    public abstract void onPress();

    @Override
    public String toString() {
        return "\"" + message.getString() + "\" @" + x + "," + y + " " + width + "x" + height
                + (tooltip == null ? "" : " tooltip \"" + tooltip.message().getString() + "\"");
    }
}
