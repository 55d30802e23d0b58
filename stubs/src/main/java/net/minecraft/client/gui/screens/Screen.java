// Stand-in for Minecraft's screens: size, widgets and Fabric's per-screen mouse event.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

public abstract class Screen {
    public final List<AbstractWidget> widgets = new ArrayList<>();
    public Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick;
    public int width, height;

    public void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
        // Only AFTER_INIT fires here; with Fabric API, BEFORE_INIT also fires before the screen's
        // own init.
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    protected void init() {
    }
}
