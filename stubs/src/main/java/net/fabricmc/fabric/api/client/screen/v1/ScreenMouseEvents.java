// Stand-in for Fabric API's per-screen mouse events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        // Made lazily here; Fabric API remakes screen events at every init.
        if (screen.allowMouseClick == null) screen.allowMouseClick = new Event<>(alle -> (s, e) -> {
            for (AllowMouseClick l : alle) if (!l.allowMouseClick(s, e)) return false;
            return true;
        });
        return screen.allowMouseClick;
    }

    /** False cancels the click. */
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }
}
