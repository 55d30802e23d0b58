// Stand-in for Minecraft's button and its builder.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Button extends AbstractWidget {
    private final OnPress aktion;

    private Button(Builder b) {
        super(b.message, b.x, b.y, b.width, b.height, b.tooltip);
        aktion = b.aktion;
    }

    public static Builder builder(Component message, OnPress aktion) {
        return new Builder(message, aktion);
    }

    @Override
    public void onPress() {
        aktion.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress aktion;
        private int x, y, width = 150, height = 20;
        private Tooltip tooltip;

        private Builder(Component message, OnPress aktion) {
            this.message = message;
            this.aktion = aktion;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            return new Button(this);
        }
    }
}
